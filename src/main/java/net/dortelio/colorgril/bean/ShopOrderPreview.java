/*
 * Holds an order preview for the carts listed in CartIds. It carries the fee, balance and internal
 * amounts, the InternalPayList breakdown, totals, the address, the per-order list and the user's
 * AccountInfo, all as plain fields.
 */
package net.dortelio.colorgril.bean;

import java.util.List;

public class ShopOrderPreview {
    public long[] CartIds;

    public long PreviewId;

    public double PostFee;

    public double BalanceAmt;

    public double TotalAmt;

    public double BalancePay;

    public double InternalAmt;

    public double InternalPay;

    public InternalAmtPayItem[] InternalPayList;

    public double GoodsAmt;

    public double PayAmt;

    public double ConsumeAmt;

    public double TotalInternalAmt;

    public int Quantity;
    public boolean IsHaitao;

    public Address Address;

    public List<ShopOrderInfo> Orders;

    public AccountInfo UserAccount;
}
