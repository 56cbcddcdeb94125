/*
 * Product-detail view callbacks that give the screen its results: the cart count (also after an
 * add to cart), the product, its description string, its parameter list, the collect state, a User
 * for share content, and an id array from an order preview.
 */
package net.dortelio.colorgril.mj.iview;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.bean.ShopProductExtend;
import net.dortelio.colorgril.bean.User;

public interface IProductDetailV extends IBaseView {

    void setCarNum(int carNum);


    /**
     * 添加购物车成功
     *
     * @param totalCount
     */
    void InitAddCarSuccess(int totalCount);

    /**
     * 初始化商品详情 成功
     *
     * @param data
     */
    void InitDetailSuccess(ShopProduct data);

    /**
     * 初始化商品描述
     */
    void InitDescribeSuccess(String shopWap);

    /**
     * 初始化商品参数
     *
     * @param data
     */
    void InitParamsSuccess(List<ShopProductExtend> data);

    /**
     * 处理收藏
     */
    void InitDoCollectSuccess(boolean isCollect);

    void InitShareContentSuccess(User data);


    void OrderPreviewSuccess(long[] list);
}
