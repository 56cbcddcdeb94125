/*
 * Loads trade categories and the seller's stored profile, and validates and submits an edited
 * Seller, reporting through IBaseInfoV. doSubmit runs its checks in a fixed order and stops at the
 * first failure with a toast. A ShopPicture that starts with "http" is sent as is through
 * regInfoUpdate; any other value is taken as a local file, compressed and uploaded, and the
 * returned URL is written back into the Seller before regInfoUpdate runs from the upload callback.
 * In that path the update is sent only after the upload succeeds, and the passed Seller is changed
 * in place.
 */
package net.dortelio.colorgril.personal.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiBaseData;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.bean.TradesCategory;
import net.dortelio.colorgril.personal.IView.IBaseInfoV;
import net.dortelio.colorgril.personal.presenter.ipresenter.IBaseInfoP;
import net.dortelio.colorgril.utils.FileUtils;
import net.dortelio.colorgril.utils.RegexUtil;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseInfoInfoP implements IBaseInfoP {
    private IBaseInfoV mBaseInfoV;
    public BaseInfoInfoP(IBaseInfoV dataBaseV) {
        mBaseInfoV =  dataBaseV;
    }

    @Override
    public void getTradeList() {
        mBaseInfoV.onLoadStart(true);
        x.http().get(
                new RequestParams(ApiBaseData.getTradesCategory()),
                new WWXCallBack("TradesGet") {
                    @Override
                    public void onAfterSuccessOk(JSONObject data) {
                        List<TradesCategory> tradesCategoryList = JSONObject.parseArray(data.getString("Data"), TradesCategory.class);
                        mBaseInfoV.InitTradeCategorySuccess(tradesCategoryList);
                    }

                    @Override
                    public void onAfterFinished() {
                        mBaseInfoV.onLoadFinish();
                    }
                }
        );
    }

    @Override
    public void doBaseInfo() {
        mBaseInfoV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.sellerInfoGet());
        params.addQueryStringParameter("sessionId",BeautyApplication.getInstance().getSessionId());
        x.http().get(params,new WWXCallBack("SellerInfoGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mBaseInfoV.InitInfoSuccess(JSONObject.parseObject(data.getString("Data"),Seller.class));
            }

            @Override
            public void onAfterFinished() {
                mBaseInfoV.onLoadFinish();
            }
        });
    }

    @Override
    public void doSubmit(Seller seller) {
        if (seller != null){
            if (TextUtils.isEmpty(seller.SellerName)) {
                WWToast.showShort(R.string.shop_name_not_empty);
            } else if (TextUtils.isEmpty(seller.SellerTel)) {
                WWToast.showShort(R.string.please_input_shop_phone);
            } else if (!RegexUtil.isMobile(seller.SellerTel) && !RegexUtil.isGuHua(seller.SellerTel) && !RegexUtil.isGUHUA400_800(seller.SellerTel)) {
                WWToast.showShort(R.string.shop_phone_error);
            } else if (TextUtils.isEmpty(seller.TradeName)) {
                WWToast.showShort(R.string.shop_trade_hint);
            }else if (TextUtils.isEmpty(seller.LocationAddress) || seller.LocationAddress.endsWith("定位失败")) {
                WWToast.showShort(R.string.please_locate_shop_address);
            }else if (TextUtils.isEmpty(seller.Address)) {
                WWToast.showShort(R.string.menpaihao_input_tips);
            } else if (TextUtils.isEmpty(seller.ShopPicture)) {
                WWToast.showShort(R.string.please_upload_headimg);
            } else if (TextUtils.isEmpty(seller.Province)) {
                WWToast.showShort(R.string.please_choice_area);
            }else if (TextUtils.isEmpty(seller.City)) {
                WWToast.showShort(R.string.please_choice_area);
            }else if (TextUtils.isEmpty(seller.County)) {
                WWToast.showShort(R.string.please_choice_area);
            } else {
                final JSONObject jsonObject = new JSONObject();
                // A value beginning with "http" is taken as an already uploaded URL, so no upload
                // is needed.
                if (seller.ShopPicture.startsWith("http")) {
                    jsonObject.put("sessionId",BeautyApplication.getInstance().getSessionId());
                    jsonObject.put("data",seller);
                    regInfoUpdate(jsonObject);
                } else {
                    mBaseInfoV.onLoadStart(true);
                    RequestParams params = new RequestParams(ApiUser.getUpImg());
                    // The compressed copy is uploaded as a multipart file field named file, not
                    // the original path.
                    String newUrl = FileUtils.getCompressedImageFileUrl(seller.ShopPicture);
                    params.addBodyParameter("file", new File(newUrl));
                    params.setMultipart(true);
                    x.http().post(params, new WWXCallBack("UpImage") {
                        @Override
                        public void onAfterSuccessOk(JSONObject data) {
                            // The server returns the image URL in Data; it replaces the local path
                            // on the Seller so the update sends the URL.
                            String url = data.getString("Data");
                            jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
                            seller.ShopPicture = url;
                            jsonObject.put("data",seller);
                            regInfoUpdate(jsonObject);
                        }
                        @Override
                        public void onError(Throwable throwable, boolean isCallbackError) {
                            super.onError(throwable, isCallbackError);
                            WWToast.showShort(R.string.head_img_upload_fail_try_again);
                        }

                        @Override
                        public void onAfterFinished() {
                            mBaseInfoV.onLoadFinish();
                        }
                    });
                }
            }
        }
    }

    /**
     * Shared final step of both submit paths; the JSON holds the session id and the Seller under
     * data, and success is signalled only through InitRegSuccess.
     */
    private void regInfoUpdate(JSONObject jsonObject) {
        mBaseInfoV.onLoadStart(true);
        x.http().post(
                ParamsUtils.getPostJsonParams(jsonObject, ApiUser.regInfoUpdate()),
                new WWXCallBack("SellerInfoUpdate") {
                    @Override
                    public void onAfterSuccessOk(JSONObject data) {
                        mBaseInfoV.InitRegSuccess();
                    }

                    @Override
                    public void onAfterFinished() {
                        mBaseInfoV.onLoadFinish();
                    }
                }
        );
    }
}
