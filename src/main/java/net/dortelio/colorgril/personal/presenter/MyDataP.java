/*
 * Loads and edits the user's profile: user info, real-name status, avatar and nickname. upPortrait
 * and setHeadUrl form a chain of two requests that share one loading state. A successful avatar or
 * nickname change is written to SharedPreferences before the view is told. Replies are handled by
 * WWXCallBack subclasses, with the payload read from "Data".
 */
package net.dortelio.colorgril.personal.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.bean.UserReal;
import net.dortelio.colorgril.personal.IView.IMyDataV;
import net.dortelio.colorgril.personal.presenter.ipresenter.IMyDataP;
import net.dortelio.colorgril.utils.FileUtils;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 个人资料：用户信息、实名状态、上传头像、修改昵称
 */
public class MyDataP implements IMyDataP {
    private IMyDataV mMyDataV;

    public MyDataP(IMyDataV myDataV) {
        mMyDataV = myDataV;
    }

    @Override
    public void doRealGet() {
        // Runs without a loading indicator, unlike the other requests in this class.
        x.http().get(ParamsUtils.getSessionParams(ApiUser.RealGet()), new WWXCallBack("RealGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mMyDataV.RealGetSuccess(JSON.parseObject(data.getString("Data"), UserReal.class));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    @Override
    public void getUserInfo() {
        mMyDataV.onLoadStart(true);
        x.http().get(ParamsUtils.getSessionParams(ApiUser.getUserInfo()), new WWXCallBack("InfoGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mMyDataV.UerInfoSuccess(JSON.parseObject(data.getString("Data"), User.class));
            }

            @Override
            public void onAfterFinished() {
                mMyDataV.onLoadFinish();
            }
        });
    }

    /**
     * 先上传压缩后的图片，再把图片地址设为头像
     */
    @Override
    public void upPortrait(String imgPath) {
        mMyDataV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.getUpImg());
        params.addBodyParameter("file", new File(FileUtils.getCompressedImageFileUrl(imgPath)));
        params.setMultipart(true);
        // The upload's onAfterFinished leaves the loading state on, because on success setHeadUrl
        // still has to run and clears it in its own onAfterFinished. The two error paths below
        // clear it themselves.
        x.http().post(params, new WWXCallBack("UpImage") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The uploaded file's URL from "Data" becomes the new avatar.
                setHeadUrl(data.getString("Data"));
            }

            @Override
            public void onAfterSuccessError(JSONObject data) {
                // A reply that is not OK ends the chain here with a toast.
                WWToast.showShort(R.string.head_img_upload_fail_try_again);
                mMyDataV.onLoadFinish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error also ends the chain. The base class handling runs first.
                super.onError(ex, isOnCallback);
                mMyDataV.onLoadFinish();
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    /**
     * Second step of the avatar chain. The loading state started in upPortrait ends in this
     * request's onAfterFinished.
     */
    private void setHeadUrl(final String url) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jsonObject.put("headUrl", url);
        x.http().post(ParamsUtils.getPostJsonParams(jsonObject, ApiUser.HeadUrlUpdate()), new WWXCallBack("HeadUrlUpdate") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The local copy is updated only after the server accepts the new URL.
                SharedPreferenceUtils.getInstance().saveHeadUrl(url);
                mMyDataV.UpPortraitSuccess(url);
            }

            @Override
            public void onAfterFinished() {
                mMyDataV.onLoadFinish();
            }
        });
    }

    /**
     * 空的昵称不提交
     */
    @Override
    public void editNickname(final String nickName) {
        // The check uses the trimmed text but the original is sent. So "   " is skipped, while "
        // abc " is sent with its spaces.
        if (nickName == null || nickName.trim().length() == 0) {
            return;
        }
        mMyDataV.onLoadStart(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jsonObject.put("nickName", nickName);
        x.http().post(ParamsUtils.getPostJsonParams(jsonObject, ApiUser.NickNameUpdate()), new WWXCallBack("NickNameUpdate") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The nickname is stored locally only after the server accepts it.
                SharedPreferenceUtils.getInstance().saveNickname(nickName);
                mMyDataV.EditNicknameSuccess(nickName);
            }

            @Override
            public void onAfterFinished() {
                mMyDataV.onLoadFinish();
            }
        });
    }
}
