/*
 * Presenter for rating an order: it loads the order under review and posts the review. Each
 * request is bracketed by the view's onLoadStart(true) and onLoadFinish, and results go to
 * IMerCommentV.
 */
package net.dortelio.colorgril.merchant.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiTrade;
import net.dortelio.colorgril.bean.Order;
import net.dortelio.colorgril.merchant.view.IMerCommentV;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MerCommentP implements IMerCommentP {
    private IMerCommentV mMerCommentV;

    public MerCommentP(IMerCommentV mMerCommentV) {
        this.mMerCommentV = mMerCommentV;
    }

    @Override
    public void doOrderOutline(long orderId) {
        mMerCommentV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiTrade.OrderOutline());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        params.addBodyParameter("orderId", "" + orderId);
        x.http().get(params, new WWXCallBack("OrderOutline") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // Data is parsed as one Order and passed to the view.
                Order order = JSON.parseObject(jo.getString("Data"),Order.class);
                mMerCommentV.InitOrderOutlineSuccess(order);
            }

            @Override
            public void onAfterFinished() {
                mMerCommentV.onLoadFinish();
            }
        });

    }

    @Override
    public void doOrderJudge(long orderId, float judgeLevel, String content, boolean isAnonymous,final boolean isFive) {
        mMerCommentV.onLoadStart(true);
        // The review is posted as a JSON body, while the outline request uses GET body parameters.
        JSONObject jo = new JSONObject();
        jo.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jo.put("orderId", orderId);
        // A judgeLevel of exactly 0 is sent as 5; for example, 0 becomes 5 and 3.5 stays 3.5.
        jo.put("judgeLevel", judgeLevel==0?5:judgeLevel);
        // Content is left out when it is null or empty, so the body then has no content key at all
        // rather than an empty value.
        if (!TextUtils.isEmpty(content))
        jo.put("content", content);
        jo.put("isAnonymous", isAnonymous);

        x.http().post(ParamsUtils.getPostJsonParams(jo, ApiTrade.OrderJudge()),
                new WWXCallBack("OrderJudge") {

                    @Override
                    public void onAfterSuccessOk(JSONObject jo) {
                        // isFive only suppresses the success toast; the view is still told the
                        // review succeeded.
                        if (!isFive){
                            WWToast.showShort(R.string.comm_success);
                        }
                        mMerCommentV.InitOrderJudgeSuccess();
                    }

                    @Override
                    public void onAfterFinished() {
                        mMerCommentV.onLoadFinish();
                    }
                });

    }

}
