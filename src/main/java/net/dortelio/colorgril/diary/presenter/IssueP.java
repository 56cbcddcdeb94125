/*
 * Publishes a post with optional text, images and a linked product. doIssue first uploads each
 * image, compressed by FileUtils, as its own multipart request and gathers the returned URLs in
 * shared fields. Once every upload has answered successfully it calls doPush with the URLs in the
 * order the images were given. doPush sends one JSON publish request and reports to the IIssueV
 * view, and with no images doIssue goes straight to doPush.
 */
package net.dortelio.colorgril.diary.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiFriend;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.diary.presenter.ipresenter.IIssueP;
import net.dortelio.colorgril.diary.view.IIssueV;
import net.dortelio.colorgril.utils.FileUtils;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class IssueP implements IIssueP {

    private IIssueV mIssueV;

    /**
     * URLs returned so far for the current doIssue call; its size is compared with pushImgNum to
     * tell when all uploads are done.
     */
    private List<String> mImgUrls;
    /**
     * Number of images the current doIssue call is uploading.
     */
    private int pushImgNum;

    public IssueP(IIssueV IssueV) {
        mIssueV = IssueV;
    }


    @Override
    public void doIssue(final String content, final long irtProductId, List<String> imgUrls) {
        // The list is replaced on every call before any upload starts.
        mImgUrls = new ArrayList<>();
        if (imgUrls != null && imgUrls.size() > 0) {
            pushImgNum = imgUrls.size();
            final String[] orderedUrls = new String[imgUrls.size()];
            int i = 0;
            for (String s : imgUrls) {
                // index fixes this image's slot while i moves on; for images a, b, c the callbacks
                // hold 0, 1 and 2.
                final int index = i++;

                RequestParams params = new RequestParams(ApiUser.getUpImg());
                params.setMultipart(true);// 有上传文件时使用multipart表单, 否则上传原始文件流.

                String newUrl = FileUtils.getCompressedImageFileUrl(s);
                params.addBodyParameter("file", new File(newUrl));
                x.http().post(params, new WWXCallBack("UpImage") {
                    @Override
                    public void onAfterSuccessOk(JSONObject result) {
                        // Responses may arrive in any order, so each URL is also stored at the
                        // position of its image in imgUrls.
                        mImgUrls.add(result.getString("Data"));
                        orderedUrls[index] = result.getString("Data");
                        // Publishing waits until every image has a URL, so an upload that never
                        // succeeds leaves the count short and nothing is published.
                        if (mImgUrls.size() == pushImgNum) {
                            // orderedUrls, not mImgUrls, is sent, so replies arriving for c, a, b
                            // still publish [urlA, urlB, urlC].
                            doPush(content, irtProductId, new ArrayList<>(Arrays.asList(orderedUrls)));
                        }
                    }

                    @Override
                    public void onAfterFinished() {
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
            }
        } else {

            doPush(content, irtProductId, null);
        }
    }

    @Override
    public void doPush(String content, long irtProductId, List<String> mImgUrls) {
        // mImgUrls here is the parameter, which hides the field. Nothing is sent when there is
        // neither text nor any image.
        if (TextUtils.isEmpty(content) && (mImgUrls == null || mImgUrls.size() == 0)) {
            return;
        }
        JSONObject bodyParams = new JSONObject();
        bodyParams.put("sessionId", BeautyApplication.getInstance().getSessionId());
        if (!TextUtils.isEmpty(content))
            bodyParams.put("context", content);
        if (mImgUrls != null && mImgUrls.size() > 0)
            bodyParams.put("images", mImgUrls);
        // -1 means no linked product, and the productId key is then left out.
        if (irtProductId != -1)
            bodyParams.put("productId", irtProductId);
        mIssueV.onLoadStart(true);
        x.http().post(ParamsUtils.getPostJsonParams(bodyParams, ApiFriend.Publish()), new WWXCallBack("Publish") {
            @Override
            public void onAfterFinished() {
                mIssueV.onLoadFinish();
            }

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                mIssueV.InitIssueSuccess();
            }

            @Override
            public void onAfterSuccessError(JSONObject result) {
                super.onAfterSuccessError(result);
            }
        });
    }
}
