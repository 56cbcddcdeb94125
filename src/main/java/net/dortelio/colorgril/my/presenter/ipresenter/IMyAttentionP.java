/*
 * Presenter contract for the attention screens: paged loads of followed users, merchants and
 * products, plus calls that change the follow state of a user, a merchant or a product.
 */
package net.dortelio.colorgril.my.presenter.ipresenter;

import net.dortelio.colorgril.bean.MyFollowResult;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.bean.ShopProduct;

public interface IMyAttentionP {
    void doMyAttention(int pageIndex);//用户关注

    void doMerAttention(int pageIndex);//商家关注

    void doProductAttention(int pageIndex);//商品关注

    void doFollow(MyFollowResult myFollow, boolean isFollowed);//取消关注

    void doFollowMer(Seller seller, boolean isFollowed); //取消商户

    void doFollowProduct(ShopProduct product); //取消商品

}
