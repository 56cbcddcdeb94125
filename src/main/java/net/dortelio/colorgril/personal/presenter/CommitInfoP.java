/*
 * Submits a merchant's real-name details and the pictures that back them up. The flow runs upImg
 * once per picture, then commitInfo, then regRealCommit. Each upload's returned value goes back to
 * the view along with its request code. commitInfo validates the form and posts it to the update
 * endpoint. Only when that succeeds does it chain the separate commit request. doShowInfo loads
 * previously saved details, and every request ends by telling the view that loading has finished.
 */
package net.dortelio.colorgril.personal.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.RealInfo;
import net.dortelio.colorgril.personal.IView.ICommitInfoV;
import net.dortelio.colorgril.personal.presenter.ipresenter.ICommitInfoP;
import net.dortelio.colorgril.utils.FileUtils;
import net.dortelio.colorgril.utils.RegexUtil;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 基本信息
 */
public class CommitInfoP implements ICommitInfoP {
    /**
     * The view is the only receiver of results and loading state. Every network callback in this
     * class reports to it.
     */
    private ICommitInfoV mCommitInfoV;

    public CommitInfoP(ICommitInfoV commitInfoV) {
        this.mCommitInfoV = commitInfoV;
    }

    /**
     * Loads the saved real-name details with a GET that carries the session id. The response's
     * "Data" string is parsed into RealInfo and handed to the view, and onAfterFinished always
     * ends the loading state.
     */
    @Override
    public void doShowInfo() {
        RequestParams params = new RequestParams(ApiUser.realInfoGet()
        );
        params.addQueryStringParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("SellerRealGet") {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mCommitInfoV.InitShowInfoSuccess(JSONObject.parseObject(data.getString("Data"), RealInfo.class));
            }

            @Override
            public void onAfterFinished() {
                mCommitInfoV.onLoadFinish();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, with a toast and no request. All
     * four picture values come first, then the name (empty, special characters, digits), the id
     * number, the company name and the licence number. Example: if every field is filled except
     * pic4 and the name is also empty, only pic_not_all is shown.
     */
    @Override
    public void commitInfo(String username, String idNum, String company, String yinye, String pic2, String pic3, String pic4, String pic5) {
        if (TextUtils.isEmpty(pic2) || TextUtils.isEmpty(pic3) || TextUtils.isEmpty(pic4) || TextUtils.isEmpty(pic5)) {
            WWToast.showShort(R.string.pic_not_all);
            return;
        }

        if (TextUtils.isEmpty(username)) {
            WWToast.showShort(R.string.please_input_name);
            return;
        }

        if (RegexUtil.checkHasSpecial(username)) {
            WWToast.showShort(R.string.name_cannot_contain_special_symbol);
            return;
        }

        if (RegexUtil.checkHasNum(username)) {
            WWToast.showShort(R.string.name_cannot_contain_number);
            return;
        }

        if (TextUtils.isEmpty(idNum)) {
            WWToast.showShort(R.string.please_input_id);
            return;
        }
        if (TextUtils.isEmpty(company)) {
            WWToast.showShort(R.string.please_input_company_name);
            return;
        }
        if (TextUtils.isEmpty(yinye)) {
            WWToast.showShort(R.string.please_input_company_id);
            return;
        }
        // The body nests the eight form values under "data" beside a top-level sessionId. pic2 to
        // pic5 become the front, back, licence and shop picture fields.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());

        JSONObject child = new JSONObject();
        child.put("LegalName", username);
        child.put("LegalNo", idNum);
        child.put("LicenceName", company);
        child.put("LicenceNo", yinye);
        child.put("LegalFrontPicture", pic2);
        child.put("LegalBackPicture", pic3);
        child.put("LicencePicture", pic4);
        child.put("ShopPicture", pic5);

        jsonObject.put("data", child);

        mCommitInfoV.onLoadStart(true);
        RequestParams params = ParamsUtils.getPostJsonParams(jsonObject, ApiUser.RealInfoUpdate());

        x.http().post(params, new WWXCallBack("SellerRealUpdate") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The update alone does not finish submission. The commit request is sent only
                // after the update returns OK.
                regRealCommit();
            }

            @Override
            public void onAfterFinished() {
                mCommitInfoV.onLoadFinish();
            }
        });
    }

    /**
     * Sends just the session id to the commit endpoint, and the view hears InitCommitSuccess on an
     * OK response. Being public, it can also be called without a preceding update.
     */
    @Override
    public void regRealCommit() {
        mCommitInfoV.onLoadStart(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        RequestParams params = ParamsUtils.getPostJsonParams(jsonObject, ApiUser.regRealCommit());
        x.http().post(params, new WWXCallBack("SellerInfoCommit") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mCommitInfoV.InitCommitSuccess();
            }

            @Override
            public void onAfterFinished() {
                mCommitInfoV.onLoadFinish();
            }
        });
    }

    /**
     * Uploads a compressed copy of the image at path as a multipart "file" field. requestCode is
     * returned untouched together with the server's "Data" string, so the view can tell which
     * picture slot the upload fills.
     */
    @Override
    public void upImg(String path, final int requestCode) {
        mCommitInfoV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.getUpImg());
        String comPath = FileUtils.getCompressedImageFileUrl(path);
        File file = new File(comPath);//文件
        params.addBodyParameter("file", file);
        params.setMultipart(true);
        x.http().post(params, new WWXCallBack("UpImage") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mCommitInfoV.InitImgSuccess(data.getString("Data"), requestCode);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mCommitInfoV.onLoadFinish();

            }

            @Override
            public void onAfterFinished() {
                mCommitInfoV.onLoadFinish();
            }
        });
    }
}
