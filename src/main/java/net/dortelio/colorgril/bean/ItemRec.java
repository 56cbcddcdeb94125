package net.dortelio.colorgril.bean;

public class ItemRec {
    // 流水ID
    public long FlowId;
    // 商品ID
    public long ProductId;
    // 商品名称
    public String ProductName;
    // 商家ID
    public long SellerId;
    // 商家名称
    public String SellerName;
    // 券号
    public long ItemNo;
    // 限制使用
    public int LimitUse;
    // 已使用次数
    public int UseNum;
    // 有效期开始
    public long ValidBegin;
    // 有效期结束
    public long ValidEnd;
    // 用户ID
    public long UserId;
    // 生成券时间
    public long CreateTime;
    // 状态描述
    public String Explain;
}
