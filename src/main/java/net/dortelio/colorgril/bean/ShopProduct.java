/*
 * Holds a mall product as read from server JSON, with price, stock, images and service-item
 * limits.
 */
package net.dortelio.colorgril.bean;

import java.util.List;

/**
 * 商城商品
 */
public class ShopProduct {
    // 商品标识
    public long ProductId;
    public String ProductName;
    // 简介
    public String ProductBrief;
    public String ImageUrl;
    public List<ShopProductImage> Images;
    // 销售价
    public double SalePrice;
    // 原价
    public double SourcePrice;
    // 销量
    public int SaleQty;
    // 库存
    public int StockQty;
    // 状态(1-可购买)
    public int Status;
    // 是否服务类商品
    public boolean IsServiceItem;
    // 是否有规格
    public boolean HaveSku;
    // 服务类商品：有效天数、可用次数
    public int ValidDays;
    /**
     * ValidDays and LimitUse only matter when IsServiceItem is true.
     */
    public int LimitUse;
    // 创建时间(秒)
    public long CreateTime;
}
