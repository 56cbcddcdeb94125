/*
 * View callbacks for the attention screens. There are three paged list deliveries, for users,
 * merchants and products, and each one comes with a page count. There are also three results after
 * a follow change, and the user and merchant results also carry the current follow state.
 */
package net.dortelio.colorgril.my.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.MerFollowResult;
import net.dortelio.colorgril.bean.MyFollowResult;
import net.dortelio.colorgril.bean.ShopProduct;

public interface IMyAttentionV extends IBaseView {

    void InitAttentionMySuccess(List<MyFollowResult> myFollowResults, int pageCount);//初始化

    void InitAttentionMerSuccess(List<MerFollowResult> merFollowResults, int pageCount); //初始化

    void InitAttentionProductSuccess(List<ShopProduct> shopProducts, int pageCount);

    void InitFavoriteSuccess(MyFollowResult myFollowResult, boolean mIsCurSelFollow);//取消用户收藏

    void InitFavoriteMerSuccess(MerFollowResult merFollowResult, boolean mIsCurSelFollow); //取消商户收藏
    void InitFavoriteProductSuccess(ShopProduct shopProduct);//取消商品收藏

}
