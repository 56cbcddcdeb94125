/*
 * Presenter for the order confirmation screen: it fetches the order preview, the user's default
 * address and whether a payment password exists. Each of these is a GET request carrying the
 * session id, and the parsed results are forwarded to IMerSureOrderV. doOrderPreview and
 * doIsSetPwd open the loading state with onLoadStart(true). Each callback's onAfterFinished calls
 * onLoadFinish.
 */
package net.dortelio.colorgril.merchant.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiTrade;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.Address;
import net.dortelio.colorgril.bean.OrderDetail;
import net.dortelio.colorgril.merchant.view.IMerSureOrderV;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MerSureOrderP implements IMerSureOrderP {
    private IMerSureOrderV mMerSureOrderV;

    public MerSureOrderP(IMerSureOrderV mMerSureOrderV) {
        this.mMerSureOrderV = mMerSureOrderV;
    }

    @Override
    public void doOrderPreview(long sellerId) {
        mMerSureOrderV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiTrade.OrderPreview());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        params.addBodyParameter("sellerId", "" + sellerId);
        x.http().get(params, new WWXCallBack("OrderPreview") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // Here Data is parsed into an OrderDetail, whereas GoodsP and MerchantAP pass the
                // same endpoint's Data on as a string.
                OrderDetail orderDetail = JSONObject.parseObject(jo.getString("Data"), OrderDetail.class);
                mMerSureOrderV.OrderPreviewSuccess(orderDetail);
            }

            @Override
            public void onAfterFinished() {
                mMerSureOrderV.onLoadFinish();
            }
        });
    }

    @Override
    public void doDefaultAddressGet() {
        // This request opens no loading state of its own, though its finish callback still calls
        // onLoadFinish.
        RequestParams params = new RequestParams(ApiUser.getDefaultAddressGet());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("DefaultAddressGet", true) {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                Address address = JSON.parseObject(jo.getString("Data"), Address.class);
                mMerSureOrderV.InitAddressSuccess(address);
            }

            @Override
            public void onAfterSuccessError(JSONObject jo) {
                // Only ErrCode -1 triggers InitAddressError. The view is notified first, and then
                // every error, -1 included, still goes to the inherited handler.
                int errCode = jo.getIntValue("ErrCode");
                if (errCode == -1) {
                    mMerSureOrderV.InitAddressError();
                }
                super.onAfterSuccessError(jo);
            }

            @Override
            public void onAfterFinished() {
                mMerSureOrderV.onLoadFinish();
            }
        });
    }

    @Override
    public void doIsSetPwd() {
        mMerSureOrderV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.HavePaypsd());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("HavePaypsd") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // getBooleanValue yields false when Data is missing or null, so an absent value
                // reads as no password set.
                mMerSureOrderV.InitIsPwdSuccess(jo.getBooleanValue("Data"));
            }

            @Override
            public void onAfterFinished() {
                mMerSureOrderV.onLoadFinish();
            }
        });
    }
}
