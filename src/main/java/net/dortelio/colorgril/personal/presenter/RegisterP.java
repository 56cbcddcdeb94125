/*
 * Handles the registration screen: it checks the form, sends the sign-up request, and on success
 * logs the user in and loads their profile. doRegister sends nothing unless every input check
 * passes. On success it stores the returned value as the session id and saves the phone number. It
 * then chains into getUserInfo, which saves name, avatar URL and user id to preferences before
 * handing the User to the view. registerSms requests an SMS code and getRegisterProtocolUrl
 * fetches the agreement text. Every callback closes the view's loading state in onAfterFinished.
 */
package net.dortelio.colorgril.personal.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.api.ApiVariable;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.personal.IView.IRegisterV;
import net.dortelio.colorgril.personal.presenter.ipresenter.IRegisterP;
import net.dortelio.colorgril.utils.RegexUtil;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Desc   : 注册
 */
public class RegisterP implements IRegisterP {

    /**
     * Single view that receives all results and loading-state changes; it is set once by the
     * constructor.
     */
    private IRegisterV mRegisterV;

    public RegisterP(IRegisterV payV) {
        mRegisterV = payV;
    }

    @Override
    public void doRegister(String usualArea, String phone, String pwd, String code,
                           String recommendCode, String provinceId, String cityId, String countyId) {
        // Checks run in this order, and only the first failing one shows a toast; in that case no
        // request is sent and no loading state is opened.
        if (TextUtils.isEmpty(usualArea)) {
            WWToast.showShort(R.string.please_select_usual_area);
        } else if (TextUtils.isEmpty(phone)) {
            WWToast.showShort(R.string.please_input_account);
        } else if (phone.length() > 11 || phone.length() < 11) {
            WWToast.showShort(R.string.phone_num_error);
        } else if (!RegexUtil.isPsw(pwd)) {
            WWToast.showShort(R.string.reset_pwd_regular_tips);
        } else if (TextUtils.isEmpty(code)) {
            WWToast.showShort(R.string.please_input_verification_code);
        } else if (code.length() != 6) {
            WWToast.showShort(R.string.code_input_error);
        } else {

            // Opened only after validation passes, and closed by onAfterFinished below.
            mRegisterV.onLoadStart(true);

            // Sent as a GET carrying body parameters, with the raw password under "logpsd".
            RequestParams params = new RequestParams(ApiUser.registerUser());
            params.addBodyParameter("mobile", phone);
            params.addBodyParameter("code", code);
            params.addBodyParameter("logpsd", pwd);
            params.addBodyParameter("province", provinceId);
            params.addBodyParameter("city", cityId);
            params.addBodyParameter("county", countyId);
            // The inviter number is sent only when the user typed one, so an empty field is never
            // sent to the server.
            if (!TextUtils.isEmpty(recommendCode)) {
                params.addBodyParameter("inviterNo", recommendCode);
            }

            x.http().get(params, new WWXCallBack("Register") {

                @Override
                public void onAfterSuccessOk(JSONObject data) {
                    // The "Data" value is used both as the app session id and as the sessionId of
                    // the profile request below.
                    String userId = data.getString("Data");
                    BeautyApplication.getInstance().setSessionId(userId);
                    // The phone number is saved only after the server accepts the registration.
                    SharedPreferenceUtils.getInstance().savePhoneNum(phone);

                    // The view is told about the registration before the profile arrives; the
                    // profile comes later through UerInfoSuccess.
                    mRegisterV.InitRegisterSuccess();
                    getUserInfo(userId);
                }

                @Override
                public void onAfterFinished() {
                    mRegisterV.onLoadFinish();
                }
            });
        }
    }

    @Override
    public void registerSms(String phone, String clientId, String challenge, String seccode, String validate) {
        // The captcha fields challenge, seccode and validate are passed through unchanged as a
        // JSON body built by ParamsUtils.getPostJsonParams.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", phone);
        jsonObject.put("clientId", clientId);
        jsonObject.put("challenge", challenge);
        jsonObject.put("seccode", seccode);
        jsonObject.put("validate", validate);
        RequestParams params = ParamsUtils.getPostJsonParams(jsonObject, ApiUser.RegisterSms());

        x.http().post(params, new WWXCallBack("RegisterSms") {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // A successful reply can still carry Data false; then the server's Message is
                // shown and GetCodeSuccess is not called.
                boolean isSuccess=data.getBooleanValue("Data");
                if(isSuccess) {
                    mRegisterV.GetCodeSuccess();
                }else{
                    WWToast.showShort(data.getString("Message"));
                }
            }

            @Override
            public void onAfterSuccessError(JSONObject data) {
                // The base error handling runs first, then the view is told the code request
                // failed.
                super.onAfterSuccessError(data);
                mRegisterV.GetCodeError();
            }

            @Override
            public void onAfterFinished() {
                mRegisterV.onLoadFinish();
            }
        });
    }


    @Override
    public void getRegisterProtocolUrl() {
        mRegisterV.onLoadStart(true);

        RequestParams params = new RequestParams(ApiVariable.UserProtocol());

        x.http().get(params, new WWXCallBack("UserProtocol") {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The "Data" string is handed to the view as it is.
                mRegisterV.InitRegisterProtocolSuccess(data.getString("Data"));
            }

            @Override
            public void onAfterFinished() {
                mRegisterV.onLoadFinish();
            }
        });
    }

    /**
     * Holds the profile parsed by the latest successful getUserInfo; each success overwrites it.
     */
    private User user;

    @Override
    public void getUserInfo(String sessionId) {

        RequestParams params = new RequestParams(ApiUser.getUserInfo());
        params.addBodyParameter("sessionId", sessionId);

        x.http().get(params, new WWXCallBack("InfoGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // Parses the nested "Data" JSON into a User, then saves UserName, HeadUrl and
                // UserId before the view receives the object.
                user = JSON.parseObject(data.getString("Data"), User.class);
                SharedPreferenceUtils.getInstance().saveNickname(user.UserName);
                SharedPreferenceUtils.getInstance().saveHeadUrl(user.HeadUrl);
                SharedPreferenceUtils.getInstance().saveUserId(user.UserId);
                mRegisterV.UerInfoSuccess(user);
            }

            @Override
            public void onAfterFinished() {
                mRegisterV.onLoadFinish();
            }
        });
    }
}
