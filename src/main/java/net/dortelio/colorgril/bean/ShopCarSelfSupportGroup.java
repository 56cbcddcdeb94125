/*
 * Groups cart items, each a ShopCarSelfSupport, under one vender id and name.
 */
package net.dortelio.colorgril.bean;

import java.util.List;

public class ShopCarSelfSupportGroup extends BaseInfo {

    public long VenderId; // 商家标识

    public String VenderName;

    public List<ShopCarSelfSupport> Products;
}
