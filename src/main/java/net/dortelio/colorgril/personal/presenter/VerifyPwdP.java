/*
 * Sends the two actions that need a payment password. doBalanceOrderPay pays an order from the
 * account balance through a GET carrying the session, order id, pay code and password.
 * doCashSubmit posts a JSON withdrawal request, and its status picks between the regular-user
 * endpoint and the agent endpoint. Both open the view's loading state and close it in
 * onAfterFinished.
 */
package net.dortelio.colorgril.personal.presenter;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiAgency;
import net.dortelio.colorgril.api.ApiPay;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.personal.IView.IVerifyPwdV;
import net.dortelio.colorgril.personal.presenter.ipresenter.IVerifyPwdP;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Desc   : 验证密码
 */
public class VerifyPwdP implements IVerifyPwdP {

    private IVerifyPwdV mVerifyPwdV;

    public VerifyPwdP(IVerifyPwdV payV) {
        mVerifyPwdV = payV;
    }

    @Override
    public void doBalanceOrderPay(long orderId, String payCode, String psw) {
        mVerifyPwdV.onLoadStart(true);

        RequestParams params = new RequestParams(ApiPay.OrderPayGet());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        // The long order id is turned into a string, because body parameters are strings.
        params.addBodyParameter("orderId", orderId + "");
        params.addBodyParameter("payCode", payCode);
        params.addBodyParameter("payPsd", psw);

        x.http().get(params, new WWXCallBack("OrderPayGet") {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mVerifyPwdV.InitBalancePaySuccess();
            }

            @Override
            public void onAfterFinished() {
                mVerifyPwdV.onLoadFinish();
            }
        });
    }

    @Override
    public void doCashSubmit(String cashMoney, long cashCard, String password, long agencyId, int status) {
        String url = "";
        String resultKey = "";
        JSONObject jsonObject = new JSONObject();
        // This body is shared by both withdrawal routes; only the agent route adds agentId.
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jsonObject.put("cashAmt", cashMoney);
        jsonObject.put("bankId", cashCard);
        jsonObject.put("payPsd", password);

        // Status 2 uses CashSubmit; status 3 uses the agent CashCommit endpoint and adds the
        // agency id.
        if (status == 2) {//普通用户
            url = ApiUser.getCashSubmit();
            resultKey = "CashSubmit";
        } else if (status == 3) {
            url = ApiAgency.CashCommit();
            resultKey = "CashCommit";
            jsonObject.put("agentId", agencyId);
        }

        mVerifyPwdV.onLoadStart(true);

        x.http().post(ParamsUtils.getPostJsonParams(jsonObject, url), new WWXCallBack(resultKey) {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // Both routes report success through the same CashCommitSuccess callback.
                mVerifyPwdV.CashCommitSuccess();
            }

            @Override
            public void onAfterFinished() {
                mVerifyPwdV.onLoadFinish();
            }
        });
    }
}
