/*
 * Fetches one page of products for the link-product list and hands them with the page count to the
 * ILinkProductV view, showing its loading indicator while the request runs.
 */
package net.dortelio.colorgril.diary.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.api.ApiShop;
import net.dortelio.colorgril.bean.LinkProduct;
import net.dortelio.colorgril.diary.presenter.ipresenter.ILinkProP;
import net.dortelio.colorgril.diary.view.ILinkProductV;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class LinkProP implements ILinkProP {

    private ILinkProductV mLinkProV;

    public LinkProP(ILinkProductV linkProV) {
        mLinkProV = linkProV;
    }

    @Override
    public void getProducts(int pageIndex) {
        mLinkProV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiShop.Search());
        // pageIndex is sent as text, and the class keeps no paging state, so the caller tracks
        // which page comes next.
        params.addBodyParameter("pageIndex", pageIndex + "");
        x.http().get(params, new WWXCallBack("Search") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is parsed into a LinkProduct list, and getIntValue gives 0 when PageCount
                // is absent.
                mLinkProV.InitProductSuccess(JSONArray.parseArray(result.getString("Data"),
                        LinkProduct.class), result.getIntValue("PageCount"));
            }

            @Override
            public void onAfterFinished() {
                mLinkProV.onLoadFinish();
            }
        });
    }
}
