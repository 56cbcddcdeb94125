/*
 * Presenter for offline payment. doCompanyAccount lists the company's receiving accounts, and
 * doPay posts the payment id with the voucher image URLs. Both keep the view in its loading state
 * until the request finishes, and pass their result to IOfflinePayV.
 */
package net.dortelio.colorgril.order.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiPay;
import net.dortelio.colorgril.bean.CompanyAccounts;
import net.dortelio.colorgril.image.ImageSelecWithUploadtFragment;
import net.dortelio.colorgril.order.iview.IOfflinePayV;
import net.dortelio.colorgril.order.presenter.ipresenter.IOfflinePayP;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.x;

/**
 * 线下支付：公司的收款账户，提交转账凭证（提交后等待审核）
 */
public class OfflinePayP implements IOfflinePayP {

    private IOfflinePayV mOfflinePayV;

    public OfflinePayP(IOfflinePayV offlinePayV) {
        mOfflinePayV = offlinePayV;
    }

    @Override
    public void doCompanyAccount() {
        mOfflinePayV.onLoadStart(true);
        x.http().get(ParamsUtils.getSessionParams(ApiPay.CompanyAccounts()), new WWXCallBack("CompanyAccounts") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // "Data" is an array, parsed into one CompanyAccounts per entry.
                mOfflinePayV.InitCompanyAccountSuccess(JSON.parseArray(data.getString("Data"), CompanyAccounts.class));
            }

            @Override
            public void onAfterFinished() {
                mOfflinePayV.onLoadFinish();
            }
        });
    }

    /**
     * payId为下单支付时返回的PayId；只提交已上传成功的图片地址
     */
    @Override
    public void doPay(String payId, List<ImageSelecWithUploadtFragment.UpImgItem> imgItems) {
        JSONArray images = new JSONArray();
        for (ImageSelecWithUploadtFragment.UpImgItem item : imgItems) {
            // Items whose url is still null are skipped; e.g. three items with one null url send
            // two images. An empty list still posts an empty array.
            if (item.url != null) {
                images.add(item.url);
            }
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jsonObject.put("payId", payId);
        jsonObject.put("images", images);
        mOfflinePayV.onLoadStart(true);
        x.http().post(ParamsUtils.getPostJsonParams(jsonObject, ApiPay.OfflinePaySubmit()), new WWXCallBack("OfflinePaySubmit") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // No field of the response is read; a successful call is all the view is told.
                mOfflinePayV.InitSubmitSuccess();
            }

            @Override
            public void onAfterFinished() {
                mOfflinePayV.onLoadFinish();
            }
        });
    }
}
