package net.dortelio.colorgril.bean;

/**
 * One rebate record. Any field never assigned keeps the Java default: zero for numbers and null
 * for Explain.
 */
public class AccountRebateInternal {
    // 内购汇奖励
    public int BusType;
    // 业务ID(订购ID)
    public long BusId;
    // 商家ID(用户ID)
    public long SellerId;
    // 用户ID(内购汇)
    public long UserId;
    // 来源消费
    public double BusAmt;
    // 内购汇
    public double RebateAmt;
    // 额度上限积分
    public double DeblockingIntegral;
    // 额度上限比例
    public double DeblockingRate;
    // 变更额度
    public double ChangeAmt;
    // 额度说明
    public String Explain;
    // 状态  0－未生效 1-已生效 2-已生效已转入余额
    public int Status;
    // 流水ID(用户ID)
    public long FlowId;
    // 创建时间
    public long CreateTime;
}
