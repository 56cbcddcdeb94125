/*
 * Holds one internal payment option, points or balance, with its deductible amount, fee and use
 * flag.
 */
package net.dortelio.colorgril.bean;

/**
 * 内部支付项（积分、余额等）
 */
public class InternalAmtPayItem {
    public String PayName;
    public String PayCode;
    // 可用余额
    public double Balance;
    // 可用数量
    public double UseNum;
    // 可抵扣金额
    public double UseAmt;
    // 手续费
    public double Charge;
    // 是否使用
    public boolean UseFlag;
}
