/*
 * Holds a user's account figures as public fields with no logic. Amounts mix double and String
 * types, so callers must parse the String fields before any arithmetic.
 */
package net.dortelio.colorgril.bean;

public class AccountInfo {
    // 用户Id
    public String UserId;
    // 资产
    public double Balance;
    // 微课币
    public String Wwb;
    // 代理账户
    public double AgentAccount;
    // VIP商家账户
    public double VipAccount;
    // 额度解封账户
    public double DeblockingAccount;
    // 累计返利
    public String RebateParent;
    /**
     * RebateParent, RebateAgent and RebateRecommendSeller are all Strings, not doubles.
     */
    public String RebateAgent;
    public String RebateRecommendSeller;
    // 内购汇账户
    public String InternalBalance;
    // 额度解封积分
    public double DeblockingIntegral;
    // 累计消费额度
    public double TotalCashConsume;
    // 可提现额度
    public double CashLimit;

    // 润淘
    public double TotalIntegral;
    public double TotalConsume;

    // 静态分
    public String StaticAmt;
    /**
     * StaticAmt and StaticAmted are Strings, unlike the double balances above.
     */
    public String StaticAmted;

    public String RebatePending;

}
