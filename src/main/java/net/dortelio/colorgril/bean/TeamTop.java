/*
 * User profile row for team listings, with contact, inviter, area and level fields, the role and
 * follow flags, and the team counters NextCount and TeamSum. It has no logic.
 */
package net.dortelio.colorgril.bean;

public class TeamTop {
    public long UserId;
    public String UserName;
    public String Mobile;
    public String Email;
    public String HeadUrl;
    /**
     * InviterId is an int here, while User stores InviterId as a String.
     */
    public int InviterId;
    public String InviterNo;
    // 微信二维码
    public String BarcodeUrl;
    public String RealName;
    public String Sex;
    public int Province;
    public int City;
    public int County;
    public String AreaName;
    /**
     * Consume and SaleLimit are ints here, so fractions are not kept.
     */
    public int Consume;
    public int SaleLimit;
    public int Status;
    public String PayPsd;
    public String LogoPsd;
    // 商家状态
    public boolean IsSeller;
    // 代理状态
    public boolean IsAgent;
    public boolean IsReal;
    public boolean IsValidEmail;
    public int LevelId;
    /**
     * CreateTime is an int here, while User stores CreateTime as a long.
     */
    public int CreateTime;

    // 关注状态
    public boolean Followed;

    // VE - Vip租客状态
    public boolean IsServiceShop;
    // VS - Vip店铺状态
    public boolean IsVender;

    public int NextCount;

    // team数
    public long TeamSum;
}
