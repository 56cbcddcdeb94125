/*
 * Plain holder for cart totals: amount, item count, packaging fee and delivery fee.
 */
package net.dortelio.colorgril.bean;

public class CartSum {
    public double SumAmt;
    public int Quantity;
    public double PackageFee;
    public double DeliverFee;
}
