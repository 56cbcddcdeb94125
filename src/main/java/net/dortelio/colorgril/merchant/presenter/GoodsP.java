/*
 * Presenter for a seller's goods page: each method calls the view's onLoadStart(true), sends one
 * xUtils HTTP request to a seller or trade endpoint, and in onAfterSuccessOk parses the response
 * with fastjson and passes the result to the matching IGoodsV method. Each callback's
 * onAfterFinished calls onLoadFinish, closing the loading state opened before the request. The
 * only state held is the view reference. Cart add and subtract also change the Goods object the
 * caller passes in, so the view gets back the same instance with its count updated.
 */
package net.dortelio.colorgril.merchant.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiSeller;
import net.dortelio.colorgril.api.ApiTrade;
import net.dortelio.colorgril.bean.CartSum;
import net.dortelio.colorgril.bean.Goods;
import net.dortelio.colorgril.bean.GoodsKind;
import net.dortelio.colorgril.merchant.view.IGoodsV;
import net.dortelio.colorgril.utils.JsonUtils;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GoodsP implements IGoodsP {
    /**
     * View that receives every loading and result callback; it is set once by the constructor and
     * used by all the request callbacks below.
     */
    private IGoodsV mGoodsV;

    public GoodsP(IGoodsV mGoodsV) {
        this.mGoodsV = mGoodsV;
    }

    @Override
    public void doClassGet(long sellerId) {
        mGoodsV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiSeller.ClassGet());
        // The id goes as a string body parameter even though the request is a GET, as in every GET
        // request here.
        params.addBodyParameter("sellerId", "" + sellerId);

        x.http().get(params, new WWXCallBack("ClassGet") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // The array is extracted by JsonUtils.parserJsonDataArray instead of reading Data
                // directly, as the other list methods do, then parsed into GoodsKind objects.
                List<GoodsKind> list = JSON.parseArray(JsonUtils.parserJsonDataArray(jo), GoodsKind.class);
                mGoodsV.InitClassGetSuccess(list);
            }

            @Override
            public void onAfterFinished() {
                mGoodsV.onLoadFinish();
            }

        });

    }

    @Override
    public void doGoodsGet(long sellerId, long classId, int currentPage) {
        mGoodsV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiSeller.GoodsGet());
        params.addBodyParameter("classId", "" + classId);
        // pageIndex is the caller's currentPage unchanged; the view also receives PageCount from
        // the response.
        params.addBodyParameter("pageIndex", "" + currentPage);
        params.addBodyParameter("sellerId", "" + sellerId);
        // Only this request makes the session id conditional; when not logged in, goods are
        // requested without it.
        if (BeautyApplication.getInstance().isLogin()) {
            params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        }
        x.http().get(params, new WWXCallBack("GoodsGet") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                JSONArray ja = jo.getJSONArray("Data");
                List<Goods> list = JSON.parseArray(ja.toJSONString(), Goods.class);
                // PageCount is read with getInteger, so it is null if the response omits it.
                mGoodsV.InitGoodsGetSuccess(list,jo.getInteger("PageCount"));
            }

            @Override
            public void onAfterFinished() {
                mGoodsV.onLoadFinish();
            }
        });
    }

    @Override
    public void doCartSumGet(long sellerId) {
        mGoodsV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiTrade.CartSumGet());
        // Unlike doGoodsGet, the cart requests send the session id without checking login.
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        params.addBodyParameter("sellerId", "" + sellerId);
        x.http().get(params, new WWXCallBack("CartSumGet") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                CartSum cartSum = JSONObject.parseObject(jo.getString("Data"), CartSum.class);
                mGoodsV.InitCartSumGetSuccess(cartSum);
            }

            @Override
            public void onAfterFinished() {
                mGoodsV.onLoadFinish();
            }
        });
    }

    @Override
    public void doCartGet(long sellerId) {
        mGoodsV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiTrade.shopCarGet());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        params.addBodyParameter("sellerId", "" + sellerId);
        x.http().get(params, new WWXCallBack("CartGet") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                JSONArray ja = jo.getJSONArray("Data");
                List<Goods> list = JSON.parseArray(ja.toJSONString(), Goods.class);
                mGoodsV.InitCartGetSuccess(list);
            }

            @Override
            public void onAfterFinished() {
                mGoodsV.onLoadFinish();
            }
        });

    }

    @Override
    public void doAddOrSubtract(final Goods goods, final boolean isAdd, final boolean isShopCarEvent) {
        mGoodsV.onLoadStart(true);
        JSONObject jo = new JSONObject();
        jo.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jo.put("goodsId", goods.GoodsId);
        // isAdd picks both the endpoint and the callback tag; only the session id and goods id are
        // sent, with no seller id.
        x.http().post(ParamsUtils.getPostJsonParams(jo, isAdd ? ApiTrade.addCart() : ApiTrade.subCart()),
                new WWXCallBack(isAdd ? "CartAdd" : "CartSub") {

                    @Override
                    public void onAfterSuccessOk(JSONObject jo) {
                        // The local count changes inside the success callback, not before the
                        // request. isShopCarEvent picks Quantity or CartNum. For example, CartNum
                        // 2 with isAdd true becomes 3: the prefix operator and the assignment
                        // together move the field by exactly one.
                        if (isShopCarEvent){
                            goods.Quantity = isAdd ? ++goods.Quantity:--goods.Quantity;
                        }else{
                            goods.CartNum = isAdd ? ++goods.CartNum:--goods.CartNum;
                        }
                        CartSum cartSum = JSONObject.parseObject(jo.getString("Data"), CartSum.class);
                        // The same Goods instance the caller passed is handed back, so any list
                        // holding it already shows the new count; the CartSum is parsed from the
                        // response Data.
                        mGoodsV.InitAddSubtractSuccess(goods, cartSum,isShopCarEvent);
                    }

                    @Override
                    public void onAfterFinished() {
                        mGoodsV.onLoadFinish();
                    }
                });
    }

    @Override
    public void doCartClear(long sellerId) {
        mGoodsV.onLoadStart(true);
        JSONObject jo = new JSONObject();
        jo.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jo.put("sellerId", sellerId);
        x.http().post(ParamsUtils.getPostJsonParams(jo, ApiTrade.clearShopCar()),
                new WWXCallBack("CartClear") {

                    @Override
                    public void onAfterSuccessOk(JSONObject jo) {
                        // The view gets a newly constructed CartSum rather than one parsed from
                        // the response, so the totals take that object's defaults.
                        mGoodsV.InitCartClearSuccess(new CartSum());
                    }

                    @Override
                    public void onAfterFinished() {
                        mGoodsV.onLoadFinish();
                    }
                });
    }

    @Override
    public void doOrderPreview(long sellerId) {
        mGoodsV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiTrade.OrderPreview());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        params.addBodyParameter("sellerId", "" + sellerId);
        x.http().get(params, new WWXCallBack("OrderPreview") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // Data is passed on as a raw string; MerSureOrderP parses the same endpoint's Data
                // into OrderDetail instead.
                mGoodsV.OrderPreviewSuccess(jo.getString("Data"));
            }

            @Override
            public void onAfterFinished() {
                mGoodsV.onLoadFinish();
            }
        });
    }
}
