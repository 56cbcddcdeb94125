/*
 * Requests an SMS verification code for registration, a forgotten login password or a forgotten
 * payment password, and checks a typed code's shape locally. getCode validates the phone, starts
 * loading, picks the endpoint, parameters and callback tag by ty, then sends a GET. verifyCode
 * makes no request at all.
 */
package net.dortelio.colorgril.personal.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.personal.IView.IGetCodeV;
import net.dortelio.colorgril.personal.presenter.ipresenter.IGetCodeP;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取验证码
 */
public class GetCodeP implements IGetCodeP {
    private IGetCodeV mGetCodeV;


    /**
     * Chooses between the two registration endpoints and their matching callback tags inside
     * getCode.
     */
    private boolean isPuzzleVerify;


    public GetCodeP(IGetCodeV getCodeV) {
        this.mGetCodeV = getCodeV;
    }

    @Override
    public void getCode(String phone, int ty) {
        if (TextUtils.isEmpty(phone)) {
            WWToast.showShort(R.string.please_input_account);
            return;
        }
        // Only the length is checked, so any 11-character value passes, such as 11 digits. A
        // 10-character entry is rejected.
        if (phone.length() != 11) {
            WWToast.showShort(R.string.phone_num_error);
            return;
        }
        mGetCodeV.onLoadStart(true);
        RequestParams params = null;
        String result = null;
        switch (ty) {
            case 122:// 注册
                params = new RequestParams(isPuzzleVerify ? ApiUser.RegisterSms() : ApiUser.AppRegisterSms());
                params.addBodyParameter("mobile", phone);
                result = isPuzzleVerify ? "RegisterSms" : "AppRegisterSms";
                break;

            case 112: // 忘记登录密码
                params = new RequestParams(ApiUser.findPswVerify());
                params.addBodyParameter("mobile", phone);
                result = "LogPsdForgetSms";
                break;
            case 111: // 找回支付密码
                params = new RequestParams(ApiUser.PaypsdForgetSms());
                // This case sends the session id instead of the phone, so the phone is validated
                // but not transmitted.
                params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
                result = "PaypsdForgetSms";
                break;
        }

        x.http().get(params, new WWXCallBack(result) {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mGetCodeV.GetCodeSuccess();
            }

            // Keeps the base error handling and also tells the view that the code request failed.
            @Override
            public void onAfterSuccessError(JSONObject data) {
                super.onAfterSuccessError(data);
                mGetCodeV.GetCodeError();
            }

            @Override
            public void onAfterFinished() {
                mGetCodeV.onLoadFinish();
            }
        });
    }

    /**
     * Purely local: an 11-character phone and a 6-character code are enough to report
     * VerifyCodeSuccess. The code is never compared with anything the server sent.
     */
    @Override
    public void verifyCode(String phone, String code, int type) {
        if (phone.length() == 0) {
            WWToast.showShort(R.string.please_input_account);
            return;
        }
        if (phone.length() != 11) {
            WWToast.showShort(R.string.phone_num_error);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            WWToast.showShort(R.string.please_input_verification_code);
            return;
        }

        if (code.length() != 6) {
            WWToast.showShort(R.string.code_input_error);
            return;
        }
        mGetCodeV.VerifyCodeSuccess();
    }
}
