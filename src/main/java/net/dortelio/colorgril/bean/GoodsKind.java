/*
 * Holds one product category of a seller, by id and name.
 */
package net.dortelio.colorgril.bean;

/**
 * 商家的商品分类
 */
public class GoodsKind {
    public int ClassId;
    public String ClassName;
}
