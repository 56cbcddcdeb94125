/*
 * Holds an order preview or submit result: amounts, balance and points deductions, and the sum
 * still to pay.
 */
package net.dortelio.colorgril.bean;

import java.util.List;

/**
 * 商家订单的预览与提交结果
 */
public class OrderDetail {
    public long OrderId;
    public int Quantity;
    public List<Goods> Goods;
    public double TotalAmt;
    public double GoodsAmt;
    public double PackageFee;
    public double DeliverFee;
    // 余额：可用余额、可抵扣金额
    public double BalanceAmt;
    public double BalancePay;
    // 还需支付
    public double PayAmt;
    // 积分抵扣：可抵扣金额与对应的数量（配送 / 到店）
    public double VipPay;
    public double VipPay1;
    public double VipAmt;
    public double VipAmt1;
    // U币抵扣（配送 / 到店）
    public double FenxiaoConsumePay;
    /**
     * The FenxiaoConsume fields come in pairs; the NoDeliver one of each pair applies when the
     * order is not delivered.
     */
    public double FenxiaoConsumePayNoDeliver;
    public double FenxiaoConsumeAmt;
    public double FenxiaoConsumeAmtNoDeliver;
}
