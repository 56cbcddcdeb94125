/*
 * Holds one mall order row for lists, with its first product, amounts and status.
 */
package net.dortelio.colorgril.bean;

/**
 * 商城订单列表项
 */
public class ShopOrderOutline {
    public long OrderId;
    public String ProductName;
    public String ImageUrl;
    public int Quantity;
    public double TotalAmt;
    public double PayAmt;
    public int Status;
    // 下单时间(秒)
    public long CreateTime;
}
