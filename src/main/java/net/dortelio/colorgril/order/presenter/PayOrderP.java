/*
 * Drives a payment screen through the IPayOrderV view. InitData stores the business type and
 * fetches account info, and that success chains into the pay-way list request, so the view gets
 * the list together with the account. The three payment calls (goPay POSTs JSON for several
 * orders, doOrderPayGet GETs for one order, goUpgradePay GETs for a level upgrade) record the
 * chosen code in mPayCode, and on success pass the "Data" payload to the view method for that
 * code. The password from setPayPsd is shared state sent with order payments. Most requests wrap
 * their work in onLoadStart/onLoadFinish, but doOrderPayGet touches neither.
 */
package net.dortelio.colorgril.order.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiPay;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.AccountInfo;
import net.dortelio.colorgril.bean.PayWay;
import net.dortelio.colorgril.bean.WXPay;
import net.dortelio.colorgril.order.iview.IPayOrderV;
import net.dortelio.colorgril.order.presenter.ipresenter.IPayOrderP;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class PayOrderP implements IPayOrderP {

    private IPayOrderV mPayOrderV;

    public PayOrderP(IPayOrderV payOrderV) {
        this.mPayOrderV = payOrderV;
    }

    /**
     * Pay code of the latest payment call. Success callbacks switch on this field rather than
     * their own argument, so they route by whichever code was set last.
     */
    private String mPayCode;

    /**
     * Set by the getAccountInfo callback just before it chains to getPayWayList. It is null if
     * getPayWayList runs before any account answer, and the view then receives null.
     */
    private AccountInfo mAccount;
    /**
     * Set by InitData and read later by the account callback when it chains into getPayWayList.
     */
    private int mBusType;

    @Override
    public void InitData(int busType) {
        // Must be stored before the account request, because its callback reads mBusType instead
        // of taking a parameter.
        mBusType = busType;
        this.getAccountInfo();
    }

    @Override
    public void getPayWayList(int busType) {
        mPayOrderV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiPay
                .PaymentValid());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        // A busType of 0 leaves the parameter out entirely; any other value is sent as text, e.g.
        // 3 becomes "3".
        if (busType != 0) {
            params.addBodyParameter("busType", "" + busType);
        }
        x.http().get(params, new WWXCallBack("PaymentValid") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The "Data" array is turned back into a JSON string and parsed into PayWay beans.
                JSONArray array = data.getJSONArray("Data");
                List<PayWay> listPay = JSON.parseArray(array.toJSONString(), PayWay
                        .class);
                // Sends whatever mAccount holds at this moment, which may be null as noted on the
                // field.
                mPayOrderV.InitPayListSuccess(listPay, mAccount);
            }

            @Override
            public void onAfterFinished() {
                mPayOrderV.onLoadFinish();
            }
        });
    }

    @Override
    public void goPay(String payCode, long[] orderIds) {
        // Saved so the success callback knows which view method receives the payload.
        mPayCode = payCode;
        mPayOrderV.onLoadStart(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jsonObject.put("payCode", mPayCode);
        // The long[] is stored as-is, and fastjson writes it as a JSON array when the body is
        // built.
        jsonObject.put("orderIds", orderIds);
        // Holds the value from setPayPsd, which is null if it was never called.
        jsonObject.put("payPsd", mPayPsd);
        x.http().post(ParamsUtils.getPostJsonParams(jsonObject, ApiPay.OrdersPay()), new WWXCallBack
                ("OrdersPay") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // A code other than these matches no case, and the view then gets no success
                // call.
                switch (mPayCode) {
                    // Balance payment reads no payload; the view is only told that the payment
                    // succeeded.
                    case "BalanPay":
                        mPayOrderV.paySuccess();
                        break;
                    case "ALIPAY":
                        mPayOrderV.ALIPAYOrderSuccess(data.getString("Data"));
                        break;
                    // Only WXPAY is parsed here, into a WXPay bean; the other codes pass the raw
                    // "Data" string on to the view.
                    case "WXPAY":
                        mPayOrderV.WXPAYOrderSuccess(JSONObject.parseObject(data.getString
                                ("Data"), WXPay.class));
                        break;
                    case "FuYou":
                        mPayOrderV.FuYouPAYInfoSuccess(data.getString("Data"));
                        break;
                    case "GhtNet":
                        mPayOrderV.GHTNETPAYInfoSuccess(data.getString("Data"));
                        break;
                    case "Offline":
                        mPayOrderV.OfflinePAYInfoSuccess(data.getString("Data"));
                        break;
                }
            }

            @Override
            public void onAfterFinished() {
                mPayOrderV.onLoadFinish();
            }
        });
    }

    @Override
    public void doOrderPayGet(String payCode, long orderId) {
        // Unlike goPay and goUpgradePay, this call starts no loading state, and its finish
        // callback below ends none.
        mPayCode = payCode;
        RequestParams params = new RequestParams(ApiPay
                .OrderPayGet());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        params.addBodyParameter("orderId", "" + orderId);
        params.addBodyParameter("payCode", payCode);
        // Unlike goPay, the password is added only when it has been set.
        if (mPayPsd != null) {
            params.addBodyParameter("payPsd", mPayPsd);
        }
        x.http().get(params, new WWXCallBack("OrderPayGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // Same routing as goPay, keyed on the code saved above.
                switch (mPayCode) {
                    case "BalanPay":
                        mPayOrderV.paySuccess();
                        break;
                    case "ALIPAY":
                        mPayOrderV.ALIPAYOrderSuccess(data.getString("Data"));
                        break;
                    case "WXPAY":
                        mPayOrderV.WXPAYOrderSuccess(JSONObject.parseObject(data.getString
                                ("Data"), WXPay.class));
                        break;

                    case "FuYou":
                        mPayOrderV.FuYouPAYInfoSuccess(data.getString("Data"));
                        break;
                    case "GhtNet":
                        mPayOrderV.GHTNETPAYInfoSuccess(data.getString("Data"));
                        break;
                    case "Offline":
                        mPayOrderV.OfflinePAYInfoSuccess(data.getString("Data"));
                        break;
                }
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    @Override
    public void goUpgradePay(String payCode, int upLevel, long id) {
        mPayCode = payCode;
        mPayOrderV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser
                .UserLevelPay());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        params.addBodyParameter("payCode", mPayCode);
        params.addBodyParameter("upLevel", "" + upLevel);
        // The id argument is sent under the name sellerId.
        params.addBodyParameter("sellerId", "" + id);
        x.http().get(params, new WWXCallBack("UserLevelPay") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // There is no BalanPay case, so an upgrade paid with the balance code gets no
                // success call.
                switch (mPayCode) {
                    case "ALIPAY":
                        mPayOrderV.ALIPAYOrderSuccess(data.getString("Data"));
                        break;
                    case "WXPAY":
                        mPayOrderV.WXPAYOrderSuccess(JSONObject.parseObject(data.getString
                                ("Data"), WXPay.class));
                        break;
                    case "FuYou":
                        mPayOrderV.FuYouPAYInfoSuccess(data.getString("Data"));
                        break;
                    case "GhtNet":
                        mPayOrderV.GHTNETPAYInfoSuccess(data.getString("Data"));
                        break;
                    case "Offline":
                        mPayOrderV.OfflinePAYInfoSuccess(data.getString("Data"));
                        break;
                }
            }

            @Override
            public void onAfterFinished() {
                mPayOrderV.onLoadFinish();
            }
        });
    }

    @Override
    public void getAccountInfo() {
        mPayOrderV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser
                .getAccountInfo());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("AccountGet") {
            // A per-request flag that becomes true once the success callback has started the
            // pay-way request.
            private boolean mChained;

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mAccount = JSON.parseObject(data.getString("Data"), AccountInfo.class);
                // Loading stays on here: getPayWayList calls onLoadStart again, and its own finish
                // callback ends it.
                getPayWayList(mBusType);
                mChained = true;
            }

            // On success, the chained getPayWayList ends the loading state when it finishes;
            // otherwise it ends here.
            @Override
            public void onAfterFinished() {
                if (!mChained) {
                    mPayOrderV.onLoadFinish();
                }
            }
        });
    }

    /**
     * Holds the last HavePaypsd answer and stays false until one arrives.
     */
    private boolean mIsSetPwd;

    /**
     * 余额支付的支付密码，随支付请求发送
     */
    private String mPayPsd;

    @Override
    public void setPayPsd(String payPsd) {
        mPayPsd = payPsd;
    }

    /**
     * The answer reaches the view through InitIsPwdSuccess. The value returned is the one mIsSetPwd
     * holds at call time, from an earlier answer.
     */
    @Override
    public boolean doIsSetPwd() {
        mPayOrderV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser
                .HavePaypsd());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("HavePaypsd") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // fastjson's getBooleanValue yields false when "Data" is missing or null.
                mIsSetPwd = data.getBooleanValue("Data");
                mPayOrderV.InitIsPwdSuccess(mIsSetPwd);
            }

            @Override
            public void onAfterFinished() {
                mPayOrderV.onLoadFinish();
            }
        });
        return mIsSetPwd;
    }
}
