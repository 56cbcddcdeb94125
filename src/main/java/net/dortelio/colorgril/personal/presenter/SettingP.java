/*
 * Backs the settings screen with three server calls: logging out, fetching the latest app version,
 * and asking whether a payment password is set. Each call opens the view's loading state before
 * sending and closes it in onAfterFinished. Logout also clears the locally stored login state
 * before telling the view.
 */
package net.dortelio.colorgril.personal.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiBaseData;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.VersionInfo;
import net.dortelio.colorgril.personal.IView.ISettingV;
import net.dortelio.colorgril.personal.presenter.ipresenter.ISettingP;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Desc   : 设置
 */
public class SettingP implements ISettingP {

    private ISettingV mSettingV;

    public SettingP(ISettingV payV) {
        mSettingV = payV;
    }


    @Override
    public void doExit() {

        // The logout request sends the current session id as a GET body parameter.
        mSettingV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.getLogout());
        params.addBodyParameter("sessionId",BeautyApplication.getInstance().getSessionId());

        x.http().get(params, new WWXCallBack("Logout") {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // Local state is cleared in this order: saved login data, session id set to null,
                // application state, and saved password blanked. Only after that is the view
                // notified, so it already sees a logged-out app.
                SharedPreferenceUtils.getInstance().clearLoginData();
                BeautyApplication.getInstance().updataSessionId(null);
                BeautyApplication.getInstance().clear();
                SharedPreferenceUtils.getInstance().saveUserPsw("");
                mSettingV.InitExitSuccess();
            }

            // Left empty without calling super, so a failed logout shows no base error handling
            // and local login data is kept.
            @Override
            public void onAfterSuccessError(JSONObject data) {
            }

            @Override
            public void onAfterFinished() {
                mSettingV.onLoadFinish();
            }
        });
    }

    @Override
    public void getLatestVerssionCode() {
        mSettingV.onLoadStart(true);

        RequestParams params = new RequestParams(ApiBaseData.AppVerGet());

        x.http().get(params, new WWXCallBack("AppVerGet") {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The nested "Data" JSON is parsed into a VersionInfo and passed to the view for
                // comparison.
                VersionInfo info = JSON.parseObject(data.getString("Data"), VersionInfo.class);
                mSettingV.InitLastVersionSuccess(info);
            }

            @Override
            public void onAfterFinished() {
                mSettingV.onLoadFinish();
            }
        });
    }

    @Override
    public void doIsSetPwd() {
        mSettingV.onLoadStart(true);

        RequestParams params = new RequestParams(ApiUser.HavePaypsd());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("HavePaypsd") {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // fastjson's getBooleanValue yields false when "Data" is absent, so a missing
                // value reads as "no payment password".
                mSettingV.InitIsPwdSuccess(data.getBooleanValue("Data"));
            }


            @Override
            public void onAfterFinished() {
                mSettingV.onLoadFinish();
            }
        });
    }
}
