/*
 * Presenter for the home screen. It fetches banners for three places, recommended products, the
 * message count, the saved user location and nearby merchant search pages, and it submits the
 * device location. Each method issues its own xUtils request and reports through IHomeV. InitData
 * starts up to five requests without waiting on one another, so their results reach the view in no
 * fixed order.
 */
package net.dortelio.colorgril.main.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiBaseData;
import net.dortelio.colorgril.api.ApiSeller;
import net.dortelio.colorgril.api.ApiShop;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.Banner;
import net.dortelio.colorgril.bean.Location;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.bean.UserLocation;
import net.dortelio.colorgril.main.IView.IHomeV;
import net.dortelio.colorgril.main.presenter.ipresenter.IHomeP;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeP implements IHomeP {

    private IHomeV mHomeV;

    public HomeP(IHomeV homeV) {
        this.mHomeV = homeV;
    }

    @Override
    public void InitData(int currentPage) {
        // Places 1, 7 and 8 are fetched by separate requests. doBanner passes the place back so
        // the view can tell the replies apart.
        doBanner(1);
        doBanner(7);
        doBanner(8);
        doRecommendProducts();
        // Logged-out users get a count of 0 with no request, so the view still receives a count.
        if (BeautyApplication.getInstance().isLogin()) {
            getMessageInfo();//判断已登陆
        } else
            mHomeV.MessageInfoSuccess(0);
    }


    // 获取用户位置信息
    @Override
    public void doLocationGet() {
        // Reads the location stored for the current session.
        RequestParams params = new RequestParams(ApiUser.LocationGet());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("LocationGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                JSONObject.parseObject(data.getString("Data"), Location.class);
                // Data is parsed into a UserLocation for the view.
                mHomeV.InitLocationGetSuccess(JSONObject.parseObject(data.getString("Data"), UserLocation.class));
            }

            // Both a transport error (onError) and an error reply (onAfterSuccessError) lead to
            // InitLocationGetError, each after the base class's handling.
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
                mHomeV.InitLocationGetError();
            }

            @Override
            public void onAfterSuccessError(JSONObject data) {
                super.onAfterSuccessError(data);
                mHomeV.InitLocationGetError();

            }

            @Override
            public void onAfterFinished() {
                mHomeV.onLoadFinish();
            }
        });
    }

    /**
     * 提交用户位置信息
     *
     * @param location
     */
    @Override
    public void doLocationSubmit(Location location) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        // Location's Longitudes and latitudes go to the longitude and latitude keys, and city is
        // sent as address.
        jsonObject.put("longitude", location.Longitudes);
        jsonObject.put("latitude", location.latitudes);
        jsonObject.put("address", location.city);
        // The reply body is not read on success. Only onAfterFinished acts, by closing the loading
        // state.
        x.http().post(ParamsUtils.getPostJsonParams(jsonObject, ApiUser.LocationSubmit()), new WWXCallBack("LocationSubmit") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
            }

            @Override
            public void onAfterSuccessError(JSONObject data) {
                super.onAfterSuccessError(data);
            }

            @Override
            public void onAfterFinished() {
                mHomeV.onLoadFinish();
            }
        });
    }

    @Override
    public void doBanner(final int index) {
        RequestParams params = new RequestParams(ApiBaseData.BannersGet());
        // The place number is sent as a string parameter. Each call's callback keeps its own index
        // through the final parameter.
        params.addBodyParameter("place", "" + index);
        x.http().get(params, new WWXCallBack("BannersGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                JSONArray jsonArray = data.getJSONArray("Data");
                List<Banner> list = JSON.parseArray(jsonArray.toJSONString(), Banner.class);

                ArrayList<String> mImages = new ArrayList<String>();
                // Collects each Banner's PicUrl in list order, so mImages.get(i) belongs to
                // list.get(i). An empty Data array yields two empty lists.
                for (int i = 0; i < list.size(); i++) {
                    mImages.add(list.get(i).PicUrl);
                }
                mHomeV.InitBannerSuccess(mImages, list, index);
            }

            @Override
            public void onAfterFinished() {
                mHomeV.onLoadFinish();
            }
        });
    }

    @Override
    public void doRecommendProducts() {
        // Sent with no parameters, not even a session, and it leaves the loading state untouched.
        RequestParams requestParams = new RequestParams(ApiShop.ProductRecommends());
        x.http().get(requestParams, new WWXCallBack("ProductRecommends") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                JSONArray jsonArray = data.getJSONArray("Data");
                List<ShopProduct> list = JSON.parseArray(jsonArray.toJSONString(), ShopProduct.class);
                mHomeV.InitRecommendsSuccess(list);
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }


    @Override
    public void getMessageInfo() {
        // Uses ApiUser.getMessageCount with the session. An error reply is passed on as
        // MessageInfoError after the base handling.
        RequestParams params = new RequestParams(ApiUser.getMessageCount());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("InterMessageCount") {
            @Override
            public void onAfterSuccessError(JSONObject data) {
                super.onAfterSuccessError(data);
                mHomeV.MessageInfoError();
            }

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // getIntValue yields 0 when Data is absent.
                mHomeV.MessageInfoSuccess(data.getIntValue("Data"));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    @Override
    public void doSearchMer(Location location, final int currentPage) {
        mHomeV.onLoadStart(true);
        RequestParams requestParams = new RequestParams(ApiSeller.Search());
        // A null location sends "0" for both coordinates instead of failing. Otherwise each value
        // is turned into text by string concatenation.
        requestParams.addBodyParameter("longitude", location == null ? "0" : location.Longitudes + "");
        requestParams.addBodyParameter("latitude", location == null ? "0" : location.latitudes + "");
        requestParams.addBodyParameter("pageIndex", currentPage + "");
        x.http().get(requestParams, new WWXCallBack("Search") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // Same Data and PageCount handling as MerchantP.doSearch, but without a keyword.
                mHomeV.InitSearchSuccess(JSONArray.parseArray(data.getString("Data"), Seller.class),
                        data.getIntValue("PageCount"));
            }

            @Override
            public void onAfterFinished() {
                mHomeV.onLoadFinish();
            }
        });
    }


}
