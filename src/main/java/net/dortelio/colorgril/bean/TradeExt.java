package net.dortelio.colorgril.bean;

/**
 * TradeId and ParentId are Strings here, while Seller.TradeId is an int.
 */
public class TradeExt {
    // 等级编码
    public String TradeId;
    // 父编码
    public String ParentId;
    // 级别名称
    public String TradeName;
    // 经营代理数
    public int RecCount;
    // Ico
    public String TradeIco;
}
