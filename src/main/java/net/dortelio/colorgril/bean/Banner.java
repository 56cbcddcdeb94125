/*
 * Holds one ad slot; OperType decides how OperValue is read.
 */
package net.dortelio.colorgril.bean;

/**
 * 广告位
 */
public class Banner {
    public String BannerName;
    public String PicUrl;
    // 操作类型(1-网页，3-商品，4-商家)
    public int OperType;
    // 网址或商品/商家标识
    public String OperValue;
}
