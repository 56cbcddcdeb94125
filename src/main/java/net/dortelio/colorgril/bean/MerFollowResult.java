/*
 * Holds one followed seller with rating and follow time in seconds.
 */
package net.dortelio.colorgril.bean;

/**
 * 关注的商家
 */
public class MerFollowResult {
    public long SellerId;
    public String SellerName;
    public String ShopPicture;
    public double JudgeLevel;
    // 关注时间(秒)
    public long CreateTime;
}
