package net.dortelio.colorgril.bean;

/**
 * Real-name record. Status and PayStatus default to 0, so an unfilled record reads as awaiting
 * review with monthly payment. SellerId is an int here but a long in Seller.
 */
public class RealInfo {
    // 商家ID
    public int SellerId;
    // 营业执照
    public String LicencePicture;
    // 营业执照编码
    public String LicenceNo;
    // 营业执照名称
    public String LicenceName;

    // 法人身份证姓名
    public String LegalName;
    // 法人身份证编号
    public String LegalNo;
    // 身份证正面
    public String LegalFrontPicture;
    // 身份证背面
    public String LegalBackPicture;
    // 商家实拍图
    public String ShopPicture;
    // 承诺书
    public String PromisePicture;
    // 充值编号
    public String ChargeId;
    // 过期时间
    public long ExpireTime;
    // 实名时间
    public long FinishTime;
    // 实名状态 0-待审核 1-财务审核 2-已审核被禁用 3-已审核
    public int Status;
    // 实名状态说明
    public String Explain;
    // 付费方式0-按月 1-按季 2-按年 3-免费
    public int PayStatus;
    public boolean AlreadyTry;
    public long CreateTime;
}
