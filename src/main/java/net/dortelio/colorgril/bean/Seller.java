/*
 * Plain holder for a seller's profile: identity and licence data, location, trade category,
 * business hours, account and agent amounts, delivery and packaging settings, status, and counters
 * such as FavNum and OrderCount. It has no methods, so nothing checks or links these values; each
 * field is read and written directly.
 */
package net.dortelio.colorgril.bean;

public class Seller {
    // 用户ID
    public long UserId;
    public String UserMobile;
    // 商家ID
    public long SellerId;
    // 商家名称
    public String SellerName;
    // 商家号码
    public String SellerTel;
    // LOGO
    public String ShopPicture;
    // 证件类型
    public String CropName;
    // 证件号码
    public String LicenceNo;
    // 法人身份
    public String LegalNo;
    public String LegalName;
    public String LegalMobile;
    // 所在地区
    public String AreaName;
    // 所在区域
    public int Provice;
    public String City;
    public String County;
    public String Province;
    public String Street;
    public String StateName;

    public String TradeType;
    public String ServicePhone;
    public String Address;
    /**
     * Coordinates are doubles here, while Region stores Longitude and Latitude as longs.
     */
    public double Longitude;// 用户经度
    public double Latitude;// 用户纬度
    public String LocationAddress;
    // 商家提成
    public double TradeRate;
    public double JudgeLevel;
    // 商家繁衍率
    public double RebateRate;
    // 充值级别(0-按月，1-按季，2-按年，3-免费)
    public int ChargeType;
    // 营业开始时间
    public long BusinessStart;
    // 营业结束时间
    public long BusinessEnd;
    // 到期时间
    public long ValidTime;
    public double AlreadyAmt;
    // 代理级别
    public int AgentId;
    // 使用代理
    public String AgentName;
    // 代理编码
    public String AgentNo;
    // 代理提成
    public double AgentAmt;
    // 消费账户
    public double Account;
    // 欠款额
    public double ArrearAmt;
    // 现金账户
    public double CashAmt;
    /**
     * PackageFee and DeliverFee work with FullPackage and FullDelivery below, which are the
     * thresholds for waiving each fee.
     */
    public double PackageFee;         //商家设置包装费
    public double DeliverFee;        //商家设置配送费
    public int DeliverAvgtime;
    public double FullPackage;        //商家设置满额免包装费
    public double FullDelivery;        //商家设置满额免配送费
    public boolean SupportSince;        //商家支持到店消费
    public boolean SupportDeliver;        //商家支持商家配送
    public boolean HaveOnlineGoods;        //商家是否有线上业务
    // 营业状态 0－待认证(默认),1-正常营业,2-暂时休息,3-删除,4-禁用,5-审核中
    public int Status;
    public String Explain;
    public long CreateTime;
    public long ExpireTime;
    // 商家信息
    public String TradeName;
    public int TradeId;

    // 销售限额
    public double SaleLimit;
    // 消费赎回
    public double ConsumePay;


    /**
     * FavNum and OrderCount are longs, while Distance is an int and holds whole units only.
     */
    public long FavNum;
    public long OrderCount;
    public int Distance;

}
