/*
 * Backs the followed-items screens. It loads three paged lists for the session user (favourite
 * products, followed users and followed sellers) and sends follow or unfavourite changes. Each
 * list query sends sessionId and pageIndex as GET parameters. On success it parses Data into the
 * matching bean list and passes it with PageCount to the IMyAttentionV. The two change calls post
 * a JSON body built by ParamsUtils and notify the view only when the response's Data is true.
 */
package net.dortelio.colorgril.my.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiFriend;
import net.dortelio.colorgril.api.ApiShop;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.MerFollowResult;
import net.dortelio.colorgril.bean.MyFollowResult;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.my.presenter.ipresenter.IMyAttentionP;
import net.dortelio.colorgril.my.view.IMyAttentionV;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyAttentionP implements IMyAttentionP {

	private IMyAttentionV mMyAttentionV;

	public MyAttentionP(IMyAttentionV myAttentionV) {
		mMyAttentionV = myAttentionV;
	}

	@Override
	public void doProductAttention(int currentPage) {
		RequestParams params = new RequestParams(ApiShop.Favorites());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
		params.addBodyParameter("pageIndex", currentPage + "");
		x.http().get(params, new WWXCallBack("Favorites") {
			@Override
			public void onAfterSuccessOk(JSONObject data) {
				mMyAttentionV.InitAttentionProductSuccess(JSONArray.parseArray(data.getString("Data"), ShopProduct.class), data.getIntValue("PageCount"));
			}

			// The error callback is overridden with an empty body and does not call super, so the
			// base class's error handling does not run for this request.
			@Override
			public void onAfterSuccessError(JSONObject data) {
			}

			@Override
			public void onAfterFinished() {
				mMyAttentionV.onLoadFinish();
			}
		});
	}

	@Override
	public void doMyAttention(int myCurrentPage) {
		RequestParams params = new RequestParams(ApiFriend.MyFollows());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
		params.addBodyParameter("pageIndex", myCurrentPage + "");
		x.http().get(params, new WWXCallBack("MyFollows") {
			@Override
			public void onAfterSuccessOk(JSONObject data) {
				mMyAttentionV.InitAttentionMySuccess(JSONArray.parseArray(data.getString("Data"), MyFollowResult.class), data.getIntValue("PageCount"));
			}

			// Same empty override as for favourites: errors from MyFollows do not reach the base
			// handling.
			@Override
			public void onAfterSuccessError(JSONObject data) {
			}

			@Override
			public void onAfterFinished() {
				mMyAttentionV.onLoadFinish();
			}
		});
	}

	@Override
	public void doMerAttention(int currentPage) {
		// Unlike the other two list loads, this one shows the loading state before the request.
		mMyAttentionV.onLoadStart(true);
		RequestParams params = new RequestParams(ApiUser.getFavSellerGet());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
		params.addBodyParameter("pageIndex", currentPage + "");
		x.http().get(params, new WWXCallBack("FavSellerGet") {
			@Override
			public void onAfterSuccessOk(JSONObject data) {
				mMyAttentionV.InitAttentionMerSuccess(JSONArray.parseArray(data.getString("Data"), MerFollowResult.class), data.getIntValue("PageCount"));
			}

			@Override
			public void onAfterFinished() {
				mMyAttentionV.onLoadFinish();
			}
		});
	}

	@Override
	public void doFollowMer(Seller seller, boolean isFollowed) {

	}

	@Override
	public void doFollow(final MyFollowResult friend, final boolean isFollowed) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
		jsonObject.put("userId", friend.FollowUserId);
		// isFollowed chooses both the endpoint and the callback tag: true posts to FollowCancel,
		// false posts to Follow, with the friend's FollowUserId sent as userId.
		x.http().post(ParamsUtils.getPostJsonParams(jsonObject, isFollowed ? ApiFriend.FollowCancel() : ApiFriend.Follow()), new WWXCallBack(isFollowed ? "FollowCancel" : "Follow") {
			@Override
			public void onAfterSuccessOk(JSONObject data) {
				// Data is read as a boolean; the view is told only when it is true, and in both
				// directions with false as the second argument.
				if (data.getBoolean("Data")) {
					mMyAttentionV.InitFavoriteSuccess(friend, false);
				}
			}

			@Override
			public void onAfterSuccessError(JSONObject data) {
				super.onAfterSuccessError(data);
			}

			@Override
			public void onAfterFinished() {

			}
		});
	}

	@Override
	public void doFollowProduct(final ShopProduct product) {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
		// productId is sent as text, e.g. 42 becomes "42", and fav is always the string "false",
		// so the only change this method requests is fav=false.
		jsonObject.put("productId", product.ProductId + "");
		jsonObject.put("fav", "false");
		RequestParams params = ParamsUtils.getPostJsonParams(jsonObject, ApiShop.ProductFav());
		x.http().post(params, new WWXCallBack("ProductFav") {
			@Override
			public void onAfterSuccessOk(JSONObject data) {
				// On success the same product object that was passed in is handed to
				// InitFavoriteProductSuccess.
				if (data.getBoolean("Data")) {
					mMyAttentionV.InitFavoriteProductSuccess(product);
				}
			}

			@Override
			public void onAfterFinished() {

			}
		});
	}
}
