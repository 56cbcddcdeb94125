/*
 * Talks to the server for real-name verification. RealGet loads earlier data, UpImage uploads an
 * ID photo, and RealCommit submits the form. Results reach the view through its callbacks. Uploads
 * and commits show a loading state, while RealGet loads without one.
 */
package net.dortelio.colorgril.personal.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.UserReal;
import net.dortelio.colorgril.personal.IView.IIdentifyAuthV;
import net.dortelio.colorgril.personal.presenter.ipresenter.IIdentifyAuthP;
import net.dortelio.colorgril.utils.FileUtils;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 实名认证：读取已提交的资料、上传身份证照片、提交认证
 */
public class IdentifyAuthP implements IIdentifyAuthP {
    private IIdentifyAuthV mIdentifyAuthV;

    public IdentifyAuthP(IIdentifyAuthV identifyAuthV) {
        mIdentifyAuthV = identifyAuthV;
    }

    /**
     * 没有识别证件的接口，只上传照片
     */
    @Override
    public void UpImageCheck(String imgPath, int id) {
        // Only forwards, so callers of either method get the same upload.
        UpImage(imgPath, id);
    }

    /**
     * 上传压缩后的照片；id为页面的请求码（正面999，反面888），原样带回
     */
    @Override
    public void UpImage(final String imgPath, final int id) {
        mIdentifyAuthV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.getUpImg());
        // The compressed copy is uploaded rather than the original file, as a multipart field
        // named "file".
        params.addBodyParameter("file", new File(FileUtils.getCompressedImageFileUrl(imgPath)));
        params.setMultipart(true);
        x.http().post(params, new WWXCallBack("UpImage") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The local path and the server URL from "Data" are both handed back, together
                // with id.
                mIdentifyAuthV.UpImageSuccess(imgPath, data.getString("Data"), id);
            }

            @Override
            public void onAfterFinished() {
                mIdentifyAuthV.onLoadFinish();
            }
        });
    }

    @Override
    public void RealCommit(UserReal item) {
        mIdentifyAuthV.onLoadStart(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        // The UserReal object is serialized whole under "data" next to the session id.
        jsonObject.put("data", item);
        x.http().post(ParamsUtils.getPostJsonParams(jsonObject, ApiUser.RealCommit()), new WWXCallBack("RealCommit") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mIdentifyAuthV.RealSubmitSuccess();
            }

            @Override
            public void onAfterFinished() {
                mIdentifyAuthV.onLoadFinish();
            }
        });
    }

    @Override
    public void RealGet() {
        // No loading state is started here, so this fetch runs without the view's indicator.
        x.http().get(ParamsUtils.getSessionParams(ApiUser.RealGet()), new WWXCallBack("RealGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mIdentifyAuthV.RealGetSuccess(JSON.parseObject(data.getString("Data"), UserReal.class));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }
}
