/*
 * Runs four independent requests for the agency withdrawal screen and reports each to
 * IAgencyWithdrawV. They fetch an agent's withdrawable and total amounts, the user's bound bank
 * cards, whether a payment password is set, and the user's agents. Each method calls
 * onLoadStart(true) before sending, delivers the parsed Data through its own success method and
 * calls onLoadFinish from onAfterFinished. None uses another's result, so the view decides their
 * order.
 */
package net.dortelio.colorgril.agency.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.agency.view.IAgencyWithdrawV;
import net.dortelio.colorgril.api.ApiAgency;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.AgencyInfo;
import net.dortelio.colorgril.bean.Bank;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AgencyWithdrawP implements IAgencyWithdrawP {

    private IAgencyWithdrawV mWithDrawV;

    public AgencyWithdrawP(IAgencyWithdrawV withdrawV) {
        this.mWithDrawV = withdrawV;
    }


    @Override
    public void doAllowCashAccount(long agentId) {
        mWithDrawV.onLoadStart(true);
        RequestParams params = ParamsUtils.getSessionParams(ApiAgency.AllowCashAccount());
        params.addBodyParameter("agentId", agentId + "");

        x.http().get(params, new WWXCallBack("AllowCashAccount") {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // Data is read with getDoubleValue, which gives 0 when absent, while TotalAmount
                // comes from getDouble; both reach AllowCashAccountSuccess.
                double allowCashAccount = data.getDoubleValue("Data");
                double totalAmount = data.getDouble("TotalAmount");
                mWithDrawV.AllowCashAccountSuccess(allowCashAccount, totalAmount);
            }

            @Override

            public void onAfterFinished() {
                mWithDrawV.onLoadFinish();
            }
        });
    }


    /**
     * 获取用户绑定的银行卡
     */
    @Override
    public void doBankList() {
        mWithDrawV.onLoadStart(true);
        // Bank cards come from the user API, with sessionId added by hand instead of through
        // ParamsUtils.
        RequestParams params = new RequestParams(ApiUser.getBanksGet());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("BanksGet") {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                List<Bank> list = JSONArray.parseArray(data.getString("Data"), Bank.class);
                mWithDrawV.BankSuccess((ArrayList<Bank>) list);
            }

            @Override
            public void onAfterSuccessError(JSONObject data) {

            }

            @Override
            public void onAfterFinished() {
                mWithDrawV.onLoadFinish();
            }
        });
    }

    /**
     * 获取是否设置支付密码
     */
    @Override
    public void doIsSetPwd() {
        mWithDrawV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.HavePaypsd());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("HavePaypsd") {

            @Override
            public void onAfterFinished() {
                mWithDrawV.onLoadFinish();
            }

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // getBooleanValue turns a missing Data into false.
                mWithDrawV.InitIsPwdSuccess(data.getBooleanValue("Data"));
            }
        });
    }


    @Override
    public void doMyAgents() {
        mWithDrawV.onLoadStart(true);
        // Uses the MyAgents endpoint, a different one from the AgentsInfo call in AgencyManagerP,
        // and returns the list with no page count.
        RequestParams params = new RequestParams(ApiAgency.getMyAgents());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("MyAgents") {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                List<AgencyInfo> list = JSON.parseArray(data.getString("Data"), AgencyInfo.class);
                mWithDrawV.MyAgentsSuccess(list);
            }

            @Override
            public void onAfterFinished() {
                mWithDrawV.onLoadFinish();
            }
        });
    }


}
