/*
 * Holds the parameters used to launch a WeChat payment.
 */
package net.dortelio.colorgril.bean;

/**
 * 微信支付参数
 */
public class WXPay {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
