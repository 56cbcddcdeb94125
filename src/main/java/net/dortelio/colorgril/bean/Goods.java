/*
 * Holds one seller product; CartNum serves product lists, while Quantity serves cart and order
 * lines.
 */
package net.dortelio.colorgril.bean;

/**
 * 商家的商品
 */
public class Goods {
    public long GoodsId;
    public String GoodsName;
    public String GoodsImg;
    public double Price;
    public int SaleQty;
    public int StockQty;
    public boolean IsServiceItem;
    // 购物车中的数量（商品列表）
    public int CartNum;
    // 数量（购物车、订单）
    public int Quantity;
}
