/*
 * Holds a seller order as read from server JSON, and turns payment codes into display names
 * through getPayWayString.
 */
package net.dortelio.colorgril.bean;

import java.util.List;

/**
 * 商家订单
 */
public class Order {
    public long OrderId;
    public long SellerId;
    public String SellerName;
    // 状态(0-待付款，1-待接单，2-待收货，3-已完成，4-已取消)
    public int Status;
    // 0-配送，1-到店
    public int SendMode;
    public double GoodsAmt;
    public double DeliverFee;
    public double PackageFee;
    public double PayAmt;
    public double TotalAmt;
    // 第一件商品及总数量（列表显示）
    public String GoodsName;
    public String GoodsImg;
    public int Quantity;
    public List<Goods> Goods;
    public String ReceiverName;
    public String Mobile;
    public String Address;
    // 买家留言
    public String UserExplain;
    public String PayCode;
    // 时间(秒)
    public long CreateTime;
    public long PayTime;
    // 送达/到店时间
    public String SendTime;

    /**
     * 支付方式的名称
     */
    public static String getPayWayString(String payCode) {
        // Matching is case sensitive, and unknown codes come back unchanged, so "Cash" returns
        // "Cash". A null code throws NullPointerException, because switch on a String calls
        // hashCode.
        switch (payCode) {
            case "ALIPAY":
                return "支付宝";
            case "WXPAY":
                return "微信支付";
            case "BalanPay":
                return "余额支付";
            case "FuYou":
                return "富友支付";
            case "GhtNet":
                return "网银支付";
            case "Offline":
                return "线下支付";
            default:
                return payCode;
        }
    }
}
