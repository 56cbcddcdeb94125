/*
 * Signs in with an account and password, then fetches the user's profile and caches parts of it.
 * login validates the input, posts the credentials, stores the returned session id and saved phone
 * number, notifies the view, and immediately chains getUserInfo with that session id. InitInfo
 * prefills the account from the phone number saved by an earlier login.
 */
package net.dortelio.colorgril.personal.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.personal.IView.ILoginV;
import net.dortelio.colorgril.personal.presenter.ipresenter.ILoginP;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登陆
 */
public class LoginP implements ILoginP {
    private ILoginV mLoginView;

    public LoginP(ILoginV loginView) {
        this.mLoginView = loginView;
    }

    @Override
    public void InitInfo() {
        // When no phone has been saved, the view is not called at all.
        String phoneNum = SharedPreferenceUtils.getInstance().getPhoneNum();
        if (!TextUtils.isEmpty(phoneNum)) {
            mLoginView.InitInfoSuccess(phoneNum);
        }
    }

    /**
     * Holds the profile from the most recent successful getUserInfo. It is replaced on each
     * successful fetch.
     */
    private User user;

    @Override
    public void login(final String account, String pwd) {
        if (TextUtils.isEmpty(account)) {
            WWToast.showShort(R.string.please_input_account);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            WWToast.showShort(R.string.please_input_password);
            return;
        }
        // The minimum length is six: "abc12" is rejected before any request, while "abc123" goes
        // through.
        if (pwd.length() < 6) {
            WWToast.showShort(R.string.pwd_input_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userName", account);
        jsonObject.put("logPsd", pwd);
        mLoginView.onLoadStart(true);
        RequestParams params = ParamsUtils.getPostJsonParams(jsonObject, ApiUser.login());

        x.http().post(params, new WWXCallBack("Login") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {

                BeautyApplication.getInstance().setSessionId(data.getString("Data"));
                SharedPreferenceUtils.getInstance().savePhoneNum(account);
                // The view hears of success before the profile arrives. getUserInfo then runs as a
                // second request using the session id from "Data", not the account.
                mLoginView.LoginSuccess(data.getString("Message"));
                getUserInfo(data.getString("Data")
                );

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
     * The argument is sent as the sessionId body parameter of a GET. login passes it the session
     * id it has just received.
     */
    @Override
    public void getUserInfo(final String account) {
        RequestParams params = new RequestParams(ApiUser.getUserInfo());
        params.addBodyParameter("sessionId", account);

        x.http().get(params, new WWXCallBack("InfoGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // UserName, HeadUrl and UserId are saved to preferences before the view receives
                // the User, so they are stored whatever the view does with it.
                user = JSON.parseObject(data.getString("Data"), User.class);
                SharedPreferenceUtils.getInstance().saveNickname(user.UserName);
                SharedPreferenceUtils.getInstance().saveHeadUrl(user.HeadUrl);
                SharedPreferenceUtils.getInstance().saveUserId(user.UserId);
                mLoginView.UerInfoSuccess(user);
            }

            @Override
            public void onAfterFinished() {
                mLoginView.onLoadFinish();
            }
        });
    }
}
