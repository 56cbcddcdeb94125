package net.dortelio.colorgril.bean;

/**
 * SourcePrice, SalePrice and SettlePrice are separate doubles; none is computed from another here.
 */
public class ShopOrderGoods {
    // 商品自定义编码
    public String ProId;
    // 商品名称
    public String ProName;
    // sku标识
    public long SkuId;
    // 商品标识
    public long ProductId;
    // 商品名称
    public String ProductName;
    // 商品图片地址
    public String ImageUrl;
    // 商品数量
    public int Quantity;
    // 供货价
    public double SourcePrice;
    // 销售价
    public double SalePrice;
    // 结算价
    public double SettlePrice;
    // 消费赎回
    public double ConsumePayRate;
    // 订单标识
    public long OrderId;
    // 流水ID
    public long FlowId;
    public boolean IsHaitao;
    public boolean IsVipLevel;
}
