package net.dortelio.colorgril.merchant.presenter;

import net.dortelio.colorgril.bean.Goods;

/**
 * Merchant page actions. Unlike IGoodsP, add/subtract here takes no cart-event flag.
 */
public interface IMerchantAP {

    void doSellerGet(long sellerId);

    void doIsFav(long sellerId);

    /**
     * isFav picks between adding and removing the seller.
     */
    void doFavSeller(boolean isFav, long sellerId);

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
     * 购物车调用,获取可发送的第三方
     * 
     * @param sellerId
     */
    void doOrderPreview(long sellerId);

    /**
     * 清空购物车
     * 
     * @param sellerId
     */
    void doCartClear(long sellerId);

    /**
     * 增加,减少一个商品
     * 
     * @param goods
     * @param isAdd
     */
    void doAddOrSubtract(Goods goods, boolean isAdd);
}
