/*
 * Supplies data for the withdrawal screen: the amount that can be withdrawn, the user's bank
 * cards, and whether a payment password exists. InitData starts the amount and bank-list requests
 * back to back without waiting. Each request opens and closes its own loading state, so the view
 * sees two start/finish pairs whose results may arrive in either order.
 */
package net.dortelio.colorgril.personal.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.Bank;
import net.dortelio.colorgril.personal.IView.IWithDrawV;
import net.dortelio.colorgril.personal.presenter.ipresenter.IWithDrawP;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Desc   : 提现
 */
public class WithDrawP implements IWithDrawP {

    private IWithDrawV mWithDrawV;

    public WithDrawP(IWithDrawV payV) {
        mWithDrawV = payV;
    }

    @Override
    public void InitData() {
        // Both requests run at the same time; neither waits for the other.
        doAllowCashAccount();
        doBankList();
    }

    @Override
    public void doAllowCashAccount() {
        mWithDrawV.onLoadStart(true);
        // Built with ParamsUtils.getSessionParams here, while the other requests add sessionId by
        // hand.
        RequestParams params = ParamsUtils.getSessionParams(ApiUser.AllowCashAccount());
        x.http().get(params, new WWXCallBack("AllowCashAccount") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // fastjson's getDoubleValue gives 0 when "Data" is missing, so the view then sees
                // a withdrawable amount of 0.
                mWithDrawV.AllowCashAccountSuccess(data.getDoubleValue("Data"));
            }

            @Override
            public void onAfterFinished() {
                mWithDrawV.onLoadFinish();
            }
        });
    }

    @Override
    public void doBankList() {
        mWithDrawV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.getBanksGet());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("BanksGet") {
            @Override
            public void onAfterFinished() {
                mWithDrawV.onLoadFinish();
            }

            // Left empty without calling super, so a failed bank-list request shows no base error
            // handling.
            @Override
            public void onAfterSuccessError(JSONObject data) {
            }

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The "Data" array is parsed into Bank objects and then cast to a raw ArrayList
                // before it is handed to the view.
                List<Bank> bankList = JSONArray.parseArray(data.getString("Data"), Bank.class);
                mWithDrawV.BankSuccess((ArrayList) bankList);
            }
        });
    }

    @Override
    public void doIsSetPwd() {
        mWithDrawV.onLoadStart(true);

        RequestParams params = new RequestParams(ApiUser.HavePaypsd());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("HavePaypsd") {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // fastjson's getBooleanValue reads a missing "Data" as false, meaning no payment
                // password is set.
                mWithDrawV.InitIsPwdSuccess(data.getBooleanValue("Data"));
            }

            @Override
            public void onAfterFinished() {
                mWithDrawV.onLoadFinish();
            }
        });
    }
}
