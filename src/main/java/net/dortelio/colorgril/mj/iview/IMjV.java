/*
 * View callbacks for a shopping screen: a presenter hands it the cart count, the category list,
 * and a page of products with its total count. showCategory and Search are actions the screen
 * implements.
 */
package net.dortelio.colorgril.mj.iview;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.ShopClass;
import net.dortelio.colorgril.bean.ShopProduct;

/**
 * 美介
 */
public interface IMjV extends IBaseView {
    void showCategory();

    void Search();

    /**
     * 初始化购物车数目成功
     */
    void setCarNum(int totalCount);

    /**
     * 初始化分类列表 成功
     *
     * @param datas
     */
    void InitCategorySuccess(List<ShopClass> datas);

    /**
     * 初始化商品列表 成功
     *
     * @param datas
     */
    void InitProductSuccess(List<ShopProduct> datas, int totalCount);
}
