/*
 * Validates a new password entered twice and posts one of two reset requests, chosen by status.
 * With status 112 it sends a login-password reset that carries the mobile number. With status 111
 * or 127 it sends a payment-password reset that carries the current session id, and the password
 * must be six digits. The chosen endpoint and callback tag are kept in the fields url and
 * resultApi.
 */
package net.dortelio.colorgril.personal.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.personal.IView.ISetPwdV;
import net.dortelio.colorgril.personal.presenter.ipresenter.ISetPwdP;
import net.dortelio.colorgril.utils.RegexUtil;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.x;

/**
 * Desc   : 设置
 */
public class SetPwdP implements ISetPwdP {

    /**
     * Both fields keep their values between calls; a call with status 112, 111 or 127 overwrites
     * them before posting.
     */
    String url="";
    String resultApi="";
    private ISetPwdV mSetPwdV;

    public SetPwdP(ISetPwdV payV) {
        mSetPwdV = payV;
    }

    @Override
    public void doSetPwd(String psw, String rePsw, String newCode, String mobile, int status) {

        // The checks stop at the first problem and show its toast; the two entries must match
        // exactly.
        if (TextUtils.isEmpty(psw)) {
            WWToast.showShort(R.string.input_new_passwrod);
        } else if (TextUtils.isEmpty(rePsw)) {
            WWToast.showShort(R.string.input_new_passwrod_again);
        } else if (!psw.equals(rePsw)) {
            WWToast.showShort(R.string.psw_check_different);
        } else {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", newCode);
            // rePsw is sent here, and it equals psw at this point.
            jsonObject.put("newPsd", rePsw);
            // The login-password route, where the password must also pass RegexUtil.isPsw.
            if (status == 112) {
                if (RegexUtil.isPsw(rePsw)) {
                    jsonObject.put("mobile", mobile);
                    url=ApiUser.setNewPassword();
                    resultApi="LogPsdForget";
                } else {
                    WWToast.showShort(R.string.reset_pwd_regular_tips);
                    return;
                }
            }
            if (status == 111 || status == 127) {
                // The payment password must be six characters and pass RegexUtil.isNumber; for
                // example "1234567" fails the length check and shows psw_must_six.
                if (rePsw.length() != 6 || !RegexUtil.isNumber(rePsw)) {
                    WWToast.showShort(R.string.psw_must_six);
                    return;
                } else {
                    jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
                    url=ApiUser.PaypsdForget();
                    resultApi="PaypsdForget";
                }
            }
            // Loading is shown only after every check passes, so the early returns above leave no
            // spinner open.
            mSetPwdV.onLoadStart(true);

            x.http().post(ParamsUtils.getPostJsonParams(jsonObject, url), new WWXCallBack(resultApi) {

                @Override
                public void onAfterSuccessOk(JSONObject data) {
                    WWToast.showShort(R.string.set_success);
                    mSetPwdV.InitSetPwdSuccess();
                }

                @Override
                public void onAfterSuccessError(JSONObject data) {
                    super.onAfterSuccessError(data);
                    // InitSetPwdError is called only for this exact verification-code error
                    // message; any other error gets only the base handling.
                    if("验证码错误".equals(data.getString("Message"))){
                        mSetPwdV.InitSetPwdError();
                    }
                }

                @Override
                public void onAfterFinished() {
                    mSetPwdV.onLoadFinish();
                }
            });

        }
    }
}
