/*
 * Saves a bank card and loads the list of supported banks for an add or edit screen, using xUtils
 * HTTP. Each request puts the view into its loading state first and clears it in onAfterFinished.
 * Successful results go to the view's callbacks.
 */
package net.dortelio.colorgril.personal.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.Bank;
import net.dortelio.colorgril.personal.IView.IAddBankV;
import net.dortelio.colorgril.personal.presenter.ipresenter.IAddBankP;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.x;

/**
 * 添加、编辑银行卡；可选的银行列表
 */
public class AddBankP implements IAddBankP {
    private IAddBankV mAddBankV;

    public AddBankP(IAddBankV addBankV) {
        mAddBankV = addBankV;
    }

    /**
     * 添加时FlowId为0，编辑时带上原卡的FlowId
     */
    @Override
    public void editSave(Bank bank, boolean isAdd) {
        mAddBankV.onLoadStart(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        // The whole Bank object goes under "data" next to the session id and is sent as one JSON
        // body.
        jsonObject.put("data", bank);
        x.http().post(ParamsUtils.getPostJsonParams(jsonObject, ApiUser.getBankSubmit()), new WWXCallBack("BankSubmit") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mAddBankV.SaveSuccess();
            }

            @Override
            public void onAfterFinished() {
                mAddBankV.onLoadFinish();
            }
        });
    }

    @Override
    public void doBanks() {
        mAddBankV.onLoadStart(true);
        x.http().get(ParamsUtils.getSessionParams(ApiUser.getBanksSupport()), new WWXCallBack("BanksSupport") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // "Data" holds a JSON array, which is parsed into a list of Bank objects.
                mAddBankV.BanksGetSuccess(JSON.parseArray(data.getString("Data"), Bank.class));
            }

            @Override
            public void onAfterFinished() {
                mAddBankV.onLoadFinish();
            }
        });
    }
}
