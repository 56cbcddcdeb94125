/*
 * Category record with a parent id, image and icon URLs, and a SortId.
 */
package net.dortelio.colorgril.bean;

public class ShopClass {
	public String ClassId;
	public String ParentId;
	public String ClassName;
	public String ImageUrl;
	public String IcoUrl;
	public int SortId;
}
