/*
 * Presenter for order confirmation. doOrderPreview picks either a buy-now preview for one product
 * or a cart preview by flow ids; both go through postPreview, which gives a ShopOrderPreview to
 * the view. The preview's PreviewId and address then feed submit. makeSureOrder sends them
 * directly; doBalancePay adds the chosen points or balance deductions and the payment password.
 * doIsSetPwd asks whether the user has a payment password. Previews and submissions bracket their
 * requests with onLoadStart and onLoadFinish.
 */
package net.dortelio.colorgril.mj.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiShop;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.InternalAmtPayItem;
import net.dortelio.colorgril.bean.ShopCarSelfSupport;
import net.dortelio.colorgril.bean.ShopOrderPreview;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.mj.iview.ISubmitOrderV;
import net.dortelio.colorgril.mj.presenter.ipresennter.ISubmitOrderP;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 提交订单：订单预览（购物车或立即购买）、提交订单、使用积分/余额抵扣（需支付密码）
 */
public class SubmitOrderP implements ISubmitOrderP {

    private ISubmitOrderV mSubmitOrderV;

    public SubmitOrderP(ISubmitOrderV submitOrderV) {
        mSubmitOrderV = submitOrderV;
    }

    @Override
    public void doOrderPreview(List<ShopCarSelfSupport> list, ShopProduct bean, boolean isBuy) {
        // When isBuy is true only bean is used and list is ignored; otherwise only list is used.
        if (isBuy) {
            BuyNowPreview(bean);
        } else {
            UnBuyNowPreview(list);
        }
    }

    /**
     * 购物车结算：以购物车流水号预览
     */
    @Override
    public void UnBuyNowPreview(List<ShopCarSelfSupport> carsOrder) {
        // Flow ids keep the list's order; an empty list sends an empty array.
        long[] cartIds = new long[carsOrder.size()];
        for (int i = 0; i < carsOrder.size(); i++) {
            cartIds[i] = carsOrder.get(i).FlowId;
        }
        OrderPreview(cartIds);
    }

    @Override
    public void OrderPreview(long[] cartIds) {
        JSONObject params = new JSONObject();
        params.put("sessionId", BeautyApplication.getInstance().getSessionId());
        params.put("cartIds", cartIds);
        postPreview(ApiShop.OrderPreview(), "OrderPreview", params);
    }

    @Override
    public void BuyNowPreview(ShopProduct product) {
        JSONObject params = new JSONObject();
        params.put("sessionId", BeautyApplication.getInstance().getSessionId());
        params.put("productId", product.ProductId);
        // Buy now always previews a quantity of one.
        params.put("quantity", 1);
        postPreview(ApiShop.BuyNowPreview(), "BuyNowPreview", params);
    }

    /**
     * name is the tag given to WWXCallBack; the parsed preview and the loading end both go to the
     * view.
     */
    private void postPreview(String url, String name, JSONObject params) {
        mSubmitOrderV.onLoadStart(true);
        x.http().post(ParamsUtils.getPostJsonParams(params, url), new WWXCallBack(name) {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mSubmitOrderV.OrderPreviewSuccess(JSONObject.parseObject(data.getString("Data"), ShopOrderPreview.class));
            }

            @Override
            public void onAfterFinished() {
                mSubmitOrderV.onLoadFinish();
            }
        });
    }

    /**
     * 不使用抵扣，直接生成订单
     */
    @Override
    public void makeSureOrder(ShopOrderPreview orderPreview) {
        JSONObject params = new JSONObject();
        params.put("sessionId", BeautyApplication.getInstance().getSessionId());
        params.put("previewId", orderPreview.PreviewId);
        // The preview must carry a non-null Address.
        params.put("addressId", orderPreview.Address.AddressId);
        submit(params);
    }

    /**
     * 使用积分/余额抵扣生成订单：只抵扣UseFlag为true的项
     */
    @Override
    public void doBalancePay(long addressId, long previewId, List<InternalAmtPayItem> internalAmtPays, String pwd) {
        JSONArray pays = new JSONArray();
        // E.g. item A has UseFlag true, Charge 0 and UseAmt 20, and item B has UseFlag false. Only
        // A is sent, with UseAmt 20; had A's Charge been 5, 5 would be sent instead.
        for (InternalAmtPayItem item : internalAmtPays) {
            if (item.UseFlag) {
                JSONObject pay = new JSONObject();
                pay.put("PayCode", item.PayCode);
                // A positive Charge takes precedence over UseAmt.
                pay.put("UseAmt", item.Charge > 0 ? item.Charge : item.UseAmt);
                pays.add(pay);
            }
        }
        JSONObject params = new JSONObject();
        params.put("sessionId", BeautyApplication.getInstance().getSessionId());
        params.put("previewId", previewId);
        params.put("addressId", addressId);
        params.put("payPsd", pwd);
        params.put("internalPays", pays);
        submit(params);
    }

    private void submit(JSONObject params) {
        mSubmitOrderV.onLoadStart(true);
        x.http().post(ParamsUtils.getPostJsonParams(params, ApiShop.OrderSubmit()), new WWXCallBack("OrderSubmit") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // "Data" is an object whose PayAmt and OrderIds array are passed to the view.
                JSONObject result = data.getJSONObject("Data");
                mSubmitOrderV.OrderSubmitSuccess(result.getDoubleValue("PayAmt"),
                        result.getObject("OrderIds", long[].class));
            }

            @Override
            public void onAfterFinished() {
                mSubmitOrderV.onLoadFinish();
            }
        });
    }

    @Override
    public void doIsSetPwd() {
        RequestParams params = ParamsUtils.getSessionParams(ApiUser.HavePaypsd());
        x.http().get(params, new WWXCallBack("HavePaypsd") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The boolean in "Data" says whether a payment password is set.
                mSubmitOrderV.InitIsPwdSuccess(data.getBooleanValue("Data"));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }
}
