package net.dortelio.colorgril.bean;

/**
 * 商品信息扩展表
 */
public class ShopProductExtend {
    // 商品标识
    public long ProductId;
    // 信息流水
    public long FlowId;
    // 属性
    public long ProId;
    // 属性名称
    public String ProName;
    // 属性值
    public String ValId;
    // 属性值名称
    public String ValName;
}
