/*
 * A ShopProduct with an added isSelected flag, which defaults to false.
 */
package net.dortelio.colorgril.bean;

public class LinkProduct extends ShopProduct {
    public boolean isSelected;
}
