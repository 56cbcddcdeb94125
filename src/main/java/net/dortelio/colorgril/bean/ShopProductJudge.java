package net.dortelio.colorgril.bean;

/**
 * JudgeLevel is a long here but a double in Seller.
 */
public class ShopProductJudge {
    // 流水标识
    public long FlowId;
    // 订单标识
    public long OrderId;
    // 商品标识
    public long ProductId;
    // 评价级别
    public long JudgeLevel;
    // 评价内容
    public String Content;
    // 是否显示
    public boolean IsShow;
    // 评价时间
    public long CreateTime;
    // 用户ID
    public long UserId;
    // 用户名称
    public String UserName;
    // 是否匿名
    public boolean IsAnonymous;
    // 商品图片1
    public String ImageUrl1;
    // 商品图片2
    public String ImageUrl2;
    // 商品图片3
    public String ImageUrl3;
    // 商品图片4
    public String ImageUrl4;
    // 商品图片5
    public String ImageUrl5;

    /**
     * HeadUrl is separate from the five image slots; unassigned slots stay null rather than empty.
     */
    public String HeadUrl;

}
