package net.dortelio.colorgril.bean;

/**
 * SortId defaults to 0, so images never given an order all tie.
 */
public class ShopProductImage {
    // 流水ID
    public long FlowId;
    // 商品标识
    public long ProductId;
    // 顺序
    public int SortId;
    // 图片地址
    public String ImageUrl;
}
