package net.dortelio.colorgril.merchant.presenter;

import net.dortelio.colorgril.bean.Goods;

/**
 * Actions for a seller's goods and cart screen. Results reach the view through callbacks, not
 * through return values.
 */
public interface IGoodsP {
    /**
     * 获取企业的商品分类
     * 
     * @param sellerId
     */
    void doClassGet(long sellerId);

    /**
     * 获取分类的商品
     * 
     * @param sellerId
     * @param classId
     * @param currentPage
     */
    void doGoodsGet(long sellerId, long classId, int currentPage);

    /**
     * 购物车总额
     * 
     * @param sellerId
     */
    void doCartSumGet(long sellerId);

    /**
     * 购物车列表
     * 
     * @param sellerId
     */
    void doCartGet(long sellerId);

    /**
     * 增加,减少一个商品
     * 
     * @param goods
     * @param isAdd
     * @param isShopCarEvent 是否购物车事件
     */
    void doAddOrSubtract(Goods goods, boolean isAdd, boolean isShopCarEvent);

    /**
     * 清空购物车
     * 
     * @param sellerId
     */
    void doCartClear(long sellerId);
    /**
     * 购物车调用,获取可发送的第三方
     * 
     * @param sellerId
     */
    void doOrderPreview(long sellerId);
}
