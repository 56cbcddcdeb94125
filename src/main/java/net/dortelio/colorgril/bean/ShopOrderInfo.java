/*
 * Holds the details of a mall order: receiver, amounts, status times in seconds, product lines and
 * the internal payment items used.
 */
package net.dortelio.colorgril.bean;

import java.util.List;

/**
 * 商城订单详情
 */
public class ShopOrderInfo {
    public long OrderId;
    // 状态(0-待付款，1-待发货，2-待收货，3-已完成，4-已取消)
    public int Status;
    public String Consignee;
    public String ReceiverMobile;
    public String Address;
    public String VenderName;
    public double GoodsAmt;
    public double PostFee;
    public double PayAmt;
    public double TotalAmt;
    // 时间(秒)
    public long CreateTime;
    public long PayTime;
    /**
     * This SendTime is a count of seconds, unlike Order.SendTime, which is text.
     */
    public long SendTime;
    public long ConfirmTime;
    public List<ShopOrderGoods> Products;
    public List<InternalAmtPayItem> InternalPayList;
}
