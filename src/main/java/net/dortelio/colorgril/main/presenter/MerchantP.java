/*
 * Presenter that runs a paged merchant search around an optional location, with an optional
 * keyword. It hands each page of Sellers and the total page count to an IMerchantV, and it
 * brackets the request with the view's onLoadStart and onLoadFinish calls.
 */
package net.dortelio.colorgril.main.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.api.ApiSeller;
import net.dortelio.colorgril.bean.Location;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.main.IView.IMerchantV;
import net.dortelio.colorgril.main.presenter.ipresenter.IMerchantP;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MerchantP implements IMerchantP {

    private IMerchantV mMerchantV;

    public MerchantP(IMerchantV merchantV) {
        super();
        this.mMerchantV = merchantV;
    }

    @Override
    public void doSearch(String keyWord, Location location, final int currentPage) {
        mMerchantV.onLoadStart(true);
        RequestParams requestParams = new RequestParams(ApiSeller.Search());
        // A null location sends longitude and latitude as "0".
        requestParams.addBodyParameter("longitude", location == null ? "0" : location.Longitudes + "");
        requestParams.addBodyParameter("latitude", location == null ? "0" : location.latitudes + "");
        // An empty or null keyWord sends no key parameter at all.
        if (!TextUtils.isEmpty(keyWord))
            requestParams.addBodyParameter("key", keyWord);
        requestParams.addBodyParameter("pageIndex", currentPage + "");
        x.http().get(requestParams, new WWXCallBack("Search") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // Data becomes a Seller list. getIntValue gives 0 for PageCount when it is absent.
                mMerchantV.InitSearchSuccess(JSONArray.parseArray(data.getString("Data"), Seller.class),
                        data.getIntValue("PageCount"));

            }

            @Override
            public void onAfterFinished() {
                mMerchantV.onLoadFinish();
            }
        });
    }

}
