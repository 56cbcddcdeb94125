/*
 * Presenter for a merchant's page: it loads the seller profile, checks and toggles whether the
 * user has favorited the seller, and runs the same cart requests as GoodsP (sum, list, clear, add
 * or subtract, and order preview). Each request goes through xUtils and reports to IMerchantAV
 * from its callbacks. Every method except doIsFav brackets its request with onLoadStart(true) and
 * onLoadFinish. Add and subtract always adjust Goods.Quantity on the caller's instance, with no
 * choice between cart and list counts.
 */
package net.dortelio.colorgril.merchant.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiSeller;
import net.dortelio.colorgril.api.ApiTrade;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.CartSum;
import net.dortelio.colorgril.bean.Goods;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.merchant.view.IMerchantAV;
import net.dortelio.colorgril.utils.JsonUtils;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MerchantAP implements IMerchantAP {
    /**
     * View for all results and the only state this presenter holds.
     */
    private IMerchantAV mMerchantAV;

    public MerchantAP(IMerchantAV v) {
        this.mMerchantAV = v;
    }

    @Override
    public void doSellerGet(long sellerId) {
        mMerchantAV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiSeller.SellerGet());
        // The seller lookup sends only the seller id, with no session id.
        params.addBodyParameter("sellerId", "" + sellerId);
        x.http().get(params, new WWXCallBack("SellerGet") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // Even inside the success callback, the response is checked again with
                // JsonUtils.parseJsonSuccess, and the view is left untouched if that check fails.
                if (JsonUtils.parseJsonSuccess(jo)) {
                    mMerchantAV.InitSellerGetSuccess(JSON.parseObject(jo.getString("Data"), Seller.class));
                }
            }

            @Override
            public void onAfterFinished() {
                mMerchantAV.onLoadFinish();
            }
        });

    }

    @Override
    public void doIsFav(long sellerId) {
        // ParamsUtils.getSessionParams builds this status request instead of sessionId being added
        // by hand. No loading state is opened, and onAfterFinished is left empty to match.
        RequestParams ps = ParamsUtils.getSessionParams(ApiUser.FavSellerStatus());
        ps.addBodyParameter("sellerId", "" + sellerId);
        x.http().get(ps, new WWXCallBack("FavSellerStatus") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // getBoolean returns a Boolean, which is null when Data is absent; the same view
                // method serves both this status check and the toggle result.
                mMerchantAV.InitDoCollectSuccess(jo.getBoolean("Data"));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    @Override
    public void doFavSeller(final boolean isFav, long sellerId) {
        final String ulr;
        final String result;
        // isFav selects both the endpoint and the callback tag: true adds the favorite and false
        // removes it.
        if (isFav) {
            ulr = ApiUser.addCollectShop();
            result = "FavSellerAdd";
        } else {
            ulr = ApiUser.removeCollectShop();
            result = "FavSellerRemove";
        }
        JSONObject jo = new JSONObject();
        // The session id is read from SharedPreferenceUtils here, while the other requests take it
        // from BeautyApplication.
        jo.put("sessionId", SharedPreferenceUtils.getInstance().getSessionId());
        jo.put("sellerId", sellerId);
        mMerchantAV.onLoadStart(true);
        x.http().post(ParamsUtils.getPostJsonParams(jo, ulr), new WWXCallBack(result) {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // The view gets the requested state isFav only when the server returns Data true;
                // on false, nothing but onLoadFinish reaches the view.
                if (jo.getBoolean("Data")) {
                    mMerchantAV.InitDoCollectSuccess(isFav);
                }
            }

            @Override
            public void onAfterFinished() {
                mMerchantAV.onLoadFinish();
            }

        });
    }

    @Override
    public void doCartSumGet(long sellerId) {
        mMerchantAV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiTrade.CartSumGet());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        // Cart requests send the session id without a login check.
        params.addBodyParameter("sellerId", "" + sellerId);
        x.http().get(params, new WWXCallBack("CartSumGet") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                CartSum cartSum = JSONObject.parseObject(jo.getString("Data"), CartSum.class);
                mMerchantAV.InitCartSumGetSuccess(cartSum);
            }

            @Override
            public void onAfterFinished() {
                mMerchantAV.onLoadFinish();
            }
        });
    }

    @Override
    public void doCartGet(long sellerId) {
        mMerchantAV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiTrade.shopCarGet());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        params.addBodyParameter("sellerId", "" + sellerId);
        x.http().get(params, new WWXCallBack("CartGet") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                JSONArray ja = jo.getJSONArray("Data");
                List<Goods> list = JSON.parseArray(ja.toJSONString(), Goods.class);
                mMerchantAV.InitCartGetSuccess(list);
            }

            @Override
            public void onAfterFinished() {
                mMerchantAV.onLoadFinish();
            }
        });

    }

    @Override
    public void doOrderPreview(long sellerId) {
        mMerchantAV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiTrade.OrderPreview());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        params.addBodyParameter("sellerId", "" + sellerId);
        x.http().get(params, new WWXCallBack("OrderPreview") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // Data is handed to the view as a raw string without parsing.
                mMerchantAV.OrderPreviewSuccess(jo.getString("Data"));
            }

            @Override
            public void onAfterFinished() {
                mMerchantAV.onLoadFinish();
            }
        });
    }

    @Override
    public void doCartClear(long sellerId) {
        mMerchantAV.onLoadStart(true);
        JSONObject jo = new JSONObject();
        jo.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jo.put("sellerId", sellerId);
        x.http().post(ParamsUtils.getPostJsonParams(jo, ApiTrade.clearShopCar()),
                new WWXCallBack("CartClear") {

                    @Override
                    public void onAfterSuccessOk(JSONObject jo) {
                        // A new CartSum, not one from the response, is sent to the view after
                        // clearing.
                        mMerchantAV.InitCartClearSuccess(new CartSum());
                    }

                    @Override
                    public void onAfterFinished() {
                        mMerchantAV.onLoadFinish();
                    }
                });
    }

    @Override
    public void doAddOrSubtract(final Goods goods, final boolean isAdd) {
        mMerchantAV.onLoadStart(true);
        JSONObject jo = new JSONObject();
        jo.put("sessionId", BeautyApplication.getInstance().getSessionId());
        // Only the session id and goods id are posted; the seller is not part of the body.
        jo.put("goodsId", goods.GoodsId);
        x.http().post(ParamsUtils.getPostJsonParams(jo, isAdd ? ApiTrade.addCart() : ApiTrade.subCart()),
                new WWXCallBack(isAdd ? "CartAdd" : "CartSub") {

                    @Override
                    public void onAfterSuccessOk(JSONObject jo) {
                        // Quantity moves by exactly one inside the success callback. For example,
                        // 1 with isAdd false becomes 0, and 1 with isAdd true becomes 2. The
                        // changed instance goes back to the view along with the server's CartSum.
                        goods.Quantity = isAdd ? ++goods.Quantity:--goods.Quantity;
                        CartSum cartSum = JSONObject.parseObject(jo.getString("Data"), CartSum.class);
                        mMerchantAV.InitAddSubtractSuccess(goods, cartSum);
                    }

                    @Override
                    public void onAfterFinished() {
                        mMerchantAV.onLoadFinish();
                    }
                });
    }

}
