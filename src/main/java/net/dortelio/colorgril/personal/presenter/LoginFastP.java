/*
 * Handles login by phone and SMS code. loginSms asks the server to send a code after a captcha
 * check, and loginFast exchanges the phone and code for a session. A successful login stores the
 * session id on the application and saves the phone number, which LoginP.InitInfo later reads to
 * prefill the account.
 */
package net.dortelio.colorgril.personal.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.personal.IView.ILoginFastV;
import net.dortelio.colorgril.personal.presenter.ipresenter.ILoginFastP;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 快速登陆
 */
public class LoginFastP implements ILoginFastP {
    private ILoginFastV mLoginView;

    public LoginFastP(ILoginFastV loginView) {
        this.mLoginView = loginView;
    }

    /**
     * Only emptiness is checked here. The format and correctness of the phone and code are left to
     * the server.
     */
    @Override
    public void loginFast(final String account, String sms) {
        if (TextUtils.isEmpty(account)) {
            WWToast.showShort(R.string.please_input_account);
            return;
        }
        if (TextUtils.isEmpty(sms)) {
            WWToast.showShort(R.string.please_input_sms);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", account);
        jsonObject.put("sms", sms);
        mLoginView.onLoadStart(true);
        RequestParams params = ParamsUtils.getPostJsonParams(jsonObject, ApiUser.SmsLogin());

        x.http().post(params, new WWXCallBack("SmsLogin") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The response's "Data" string becomes the session id that the other presenters
                // read back through BeautyApplication.getSessionId.
                BeautyApplication.getInstance().setSessionId(data.getString("Data"));
                SharedPreferenceUtils.getInstance().savePhoneNum(account);
                mLoginView.LoginSuccess();

            }

            @Override
            public void onAfterSuccessError(JSONObject data) {
                super.onAfterSuccessError(data);
            }

            @Override
            public void onAfterFinished() {
                mLoginView.onLoadFinish();
            }
        });
    }

    /**
     * Sends the phone with the four geetest_* values under the keys clientId, challenge, seccode
     * and validate. No input is checked and no loading state is started here.
     */
    @Override
    public void loginSms(String phoneNum, String geetest_id, String geetest_challenge, String geetest_seccode, String geetest_validate) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", phoneNum);
        jsonObject.put("clientId", geetest_id);
        jsonObject.put("challenge", geetest_challenge);
        jsonObject.put("seccode", geetest_seccode);
        jsonObject.put("validate", geetest_validate);
        RequestParams params = ParamsUtils.getPostJsonParams(jsonObject, ApiUser.LoginSms());
        x.http().post(params, new WWXCallBack("LoginSms") {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // An OK response can still refuse. "Data" is read as a boolean, and when it is
                // false or absent the server's "Message" is shown instead of calling
                // InitCodeSuccess.
                if (data.getBooleanValue("Data")) {
                    mLoginView.InitCodeSuccess();
                } else {
                    WWToast.showShort(data.getString("Message"));
                }
            }

            @Override
            public void onAfterSuccessError(JSONObject data) {
                super.onAfterSuccessError(data);
                // Unlike the false-Data case, this path also notifies the view through
                // GetCodeError.
                mLoginView.GetCodeError();
            }

            @Override
            public void onAfterFinished() {
                mLoginView.onLoadFinish();
            }
        });
    }
}
