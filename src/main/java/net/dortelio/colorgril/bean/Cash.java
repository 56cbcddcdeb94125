package net.dortelio.colorgril.bean;

/**
 * Withdrawal record. FlowId and UserId are Strings here, while most beans use long. The flags
 * below default to 0, which reads as unprocessed.
 */
public class Cash {
    public String FlowId;
    public String UserId;      // 用户ID
    public double ApplyAmt;      // 申请金额
    public double PayAmt;      // 支付金额
    public double Poundage;      // 手续费
    public String BankNo;      // 银行账号
    public String BankName;      // 银行信息(帐号 户名 账号银行名称)
    public String AccountNo;      // 银行帐号
    public String AccountName;     // 银行帐号户名
    public String BankAddress;     // 银行账号开户行地址
    public String ReceiptNo;      // 财务回执单号
    public String Explain;      // 处理说明(处理结果)
    public String AdminId;     // 处理人ID
    public String AdminName;      // 处理人姓名
    public long ProcessTime;    // 处理时间
    public int ProcessFlag;      // 处理标志0未处理 1处理中 2已处理
    public int TransferFlag;      // 转账标志0未转 1全转 2部分转账
    public long CreateTime;    // 创建时间
}
