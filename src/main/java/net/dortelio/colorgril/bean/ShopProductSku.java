/*
 * SKU record with custom id, properties, three prices, an image and stock.
 */
package net.dortelio.colorgril.bean;

import java.util.ArrayList;

public class ShopProductSku {
    /**
     * SkuId is a double here, while other beans use a long SkuId, so converting between them needs
     * an explicit cast.
     */
    public double SkuId;
    // 商品自定义Id
    public String ProId;
    // 属性名称
    public String ProName;

    public ArrayList<ShopProductProperty> Properties;
    // 供货价
    public double SourcePrice;
    // 销售价
    public double SalePrice;
    // 结算价
    public double SettlePrice;

    public String ImageUrl;
    public int StockQty;
}
