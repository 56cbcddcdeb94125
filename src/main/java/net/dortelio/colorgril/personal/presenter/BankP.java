/*
 * Fetches the user's bank cards one page at a time and deletes a card, reporting results to
 * IBankV. Both requests carry the session id and bracket themselves with the view's onLoadStart
 * and onLoadFinish calls.
 */
package net.dortelio.colorgril.personal.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.Bank;
import net.dortelio.colorgril.personal.IView.IBankV;
import net.dortelio.colorgril.personal.presenter.ipresenter.IBankP;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class BankP implements IBankP {
    private IBankV mBankV;
    public BankP(IBankV bankV) {
        mBankV = bankV;
    }

    @Override
    public void doBankList(int currentPage) {
        mBankV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.getBanksGet());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        params.addBodyParameter("pageIndex","" + currentPage);
        x.http().get(params, new WWXCallBack("BanksGet") {

            @Override
            public void onAfterSuccessError(JSONObject data) {
            }

            @Override
            public void onAfterFinished() {
                mBankV.onLoadFinish();
            }

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                ArrayList<Bank> list = (ArrayList<Bank>) JSONArray.parseArray(data.getString("Data"),Bank.class);
                // getIntValue yields 0 when PageCount is absent.
                int PageCount = data.getIntValue("PageCount");
                mBankV.BankSuccess(list,PageCount);
            }
        });
    }

    @Override
    public void delBankItem(final Bank bank) {
        mBankV.onLoadStart(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jsonObject.put("bankId", bank.FlowId);
        x.http().post(
                ParamsUtils.getPostJsonParams(jsonObject, ApiUser.getBankDelete()),
                new WWXCallBack("BankDelete") {
                    @Override
                    public void onAfterSuccessOk(JSONObject data) {
                        mBankV.DelBankSuccess(bank);
                    }

                    @Override
                    public void onAfterFinished() {
                        mBankV.onLoadFinish();
                    }
                }
        );
    }

}
