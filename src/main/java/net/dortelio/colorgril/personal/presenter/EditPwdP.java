/*
 * Validates a password change locally and, if it passes, posts the old and new password with the
 * session id to one of two endpoints chosen by ty. ty 0 changes the login password and ty 1 the
 * payment password. The chosen URL and callback tag are kept in fields until the request is built.
 */
package net.dortelio.colorgril.personal.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.personal.IView.IEditPwdV;
import net.dortelio.colorgril.personal.presenter.ipresenter.IEditPwdP;
import net.dortelio.colorgril.utils.RegexUtil;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改密码
 */
public class EditPwdP implements IEditPwdP {
    private IEditPwdV mEditPwdV;
    /**
     * Set by editPwd's ty branch, these carry the endpoint and the WWXCallBack tag through to the
     * post.
     */
    String url = "";
    String resultApi = "";

    public EditPwdP(IEditPwdV editPwdV) {
        this.mEditPwdV = editPwdV;
    }

    @Override
    public void editPwd(String oldPwd, String newPwd, String newPwdAgain, int ty) {
        // Order matters: emptiness first, then whether the two new entries match, then whether the
        // new password differs from the old one. Example: old "a1", new "b2" and again "b3" stops
        // at psw_check_different.
        if (TextUtils.isEmpty(oldPwd)) {
            WWToast.showShort(R.string.please_now_psw);
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            WWToast.showShort(R.string.input_new_passwrod);
            return;
        }
        if (TextUtils.isEmpty(newPwdAgain)) {
            WWToast.showShort(R.string.input_new_passwrod_again);
            return;
        }
        if (!newPwd.equals(newPwdAgain)) {
            WWToast.showShort(R.string.psw_check_different);
            return;
        }
        if (newPwd.equals(oldPwd)) {
            WWToast.showShort(R.string.new_old_like);
            return;
        }
        if (ty == 0) {
            if (!RegexUtil.isPsw(newPwd)) {
                WWToast.showShort(R.string.reset_pwd_regular_tips);
                return;
            }
            url = ApiUser.getLogpsdChange();
            resultApi = "LogpsdChange";
        }
        if (ty == 1) {
            // A payment password must be exactly six characters that RegexUtil.isNumber accepts.
            // "12345" fails on length, while "123456" can pass.
            if (!((newPwd.length() == 6) && RegexUtil.isNumber(newPwd))) {
                WWToast.showShort(R.string.psw_must_six);
                return;
            }
            url = ApiUser.getPaypsdChange();
            resultApi = "PaypsdChange";
        }
        // Loading starts only after every check has passed, so a rejected form never shows the
        // loading state.
        mEditPwdV.onLoadStart(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jsonObject.put("oldPsd", oldPwd);
        jsonObject.put("newPsd", newPwd);

        RequestParams params = ParamsUtils.getPostJsonParams(jsonObject, url);
        x.http().post(params, new WWXCallBack(resultApi) {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mEditPwdV.EditSuccess();
            }

            @Override
            public void onAfterSuccessError(JSONObject data) {

            }

            @Override
            public void onAfterFinished() {
                mEditPwdV.onLoadFinish();
            }
        });
    }
}
