package net.dortelio.colorgril.bean;

/**
 * 商家充值
 */
public class AgencyChargeAccount {
    /**
     * ProcessFlag and TransferFlag default to 0, so a record never filled in reads as unprocessed
     * and not yet transferred.
     */
    public long CashId;
    // 代理ID
    public int AgentId;
    // 应充金额
    public double ApplyAmt;
    // 支付金额
    public double PayAmt;
    // 转固定余额 业务上应充金额和支付金额一致,但由于有些银行对充值金额Step设定,那么实际充值和允许充值金额有所偏差
    public double AgentAmt;
    // 转余币钱
    public double CashAmt;
    // 欠款额
    public double ArrearAmt;
    // 操作金额
    public double OperAmt;
    // 手续费
    public double Poundage;
    // 处理标志 0－未处理 1-已处理(正在充值) 2－被禁止(不能自行购买) 3-成功 4-失败
    public int ProcessFlag;
    // 转账标志 0－处理前 1-已转账成功
    public int TransferFlag;
    // 创建时间
    public long CreateTime;
    // 转款时间
    public long TransferTime;

    // 展开标识
    public boolean isOpen;

}
