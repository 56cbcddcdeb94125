package net.dortelio.colorgril.bean;

/**
 * ValId is a long here but a String in ShopProductExtend.
 */
public class ShopProductProperty {
    // 属性
    public long ProId;
    // 属性名称
    public String ProName;
    // 属性值
    public long ValId;
    // 属性值名称
    public String ValName;
}
