/*
 * User profile record with contact details, inviter, head and barcode images, role flags such as
 * IsSeller and IsAgent, and level and status. It has plain fields only.
 */
package net.dortelio.colorgril.bean;

public class User {
    public long UserId;
    public String UserName;
    public String Mobile;
    public String Email;
    public String HeadUrl;
    public String InviterId;
    public String InviterNo;
    // 微信二维码
    public String BarcodeUrl;
    public String RealName;
    public String Sex;
    /**
     * Consume is a String here, so it must be parsed before any arithmetic.
     */
    public String Consume;
    public String AreaName;
    public int RelLevel;
    // 商家状态
    public boolean IsSeller;
    // 代理状态
    public boolean IsAgent;
    public boolean IsReal;
    public boolean IsValidEmail;
    // VE - Vip租客状态
    public boolean IsServiceShop;
    public int LevelId;
    public int Status;
    public String PayPsd;
    public long CreateTime;
}
