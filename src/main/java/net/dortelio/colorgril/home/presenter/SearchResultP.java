/*
 * Presenter that runs a keyword search against two paged endpoints, shop products and
 * friend-circle diary posts, and reports both to ISearchResultV. doSearch saves a non-empty key to
 * history and starts both searches. Each search remembers the last PageCount it received and sends
 * no request for pages at or beyond that count. The two counters are shared by both asynchronous
 * callbacks, so the empty-result check sees whatever value the other request last stored.
 */
package net.dortelio.colorgril.home.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.api.ApiFriend;
import net.dortelio.colorgril.api.ApiShop;
import net.dortelio.colorgril.bean.FriendCircleInfo;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.home.presenter.ipresenter.ISearchResultP;
import net.dortelio.colorgril.home.view.ISearchResultV;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchResultP implements ISearchResultP {
    private ISearchResultV mSearchV;
    /**
     * Last product PageCount; it starts at 1, so before any response only page 0 passes the page
     * check.
     */
    private int mTotalCountProduct = 1;
    /**
     * Last diary PageCount, with the same starting value and role as mTotalCountProduct.
     */
    private int mTotalCountDiary = 1;

    public SearchResultP(ISearchResultV mSearchV) {
        this.mSearchV = mSearchV;
    }

    @Override
    public void doSearch(String key, int currentPageProduct, int currentPageDiary) {
        // A null or empty key skips both the history save and both searches, because
        // TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferenceUtils.getInstance().saveSearchHistorySelf(key);
            this.doSearchProduct(key, currentPageProduct);
            this.doSearchDiary(key, currentPageDiary);
        }
    }

    @Override
    public void doSearchProduct(String key, int currentPageProduct) {
        // A zero count left by an empty earlier result is reset to 1 so page 0 can be requested
        // again; a positive count is kept as it is.
        if (mTotalCountProduct == 0) {
            mTotalCountProduct = 1;
        }

        // Only pages below the stored count are requested: with a count of 3, pages 0, 1 and 2
        // send a request, while page 3 sends nothing and triggers no view callback.
        if (currentPageProduct < mTotalCountProduct) {
            RequestParams params = new RequestParams(ApiShop.Search());
            params.addBodyParameter("pageIndex", currentPageProduct + "");
            params.addBodyParameter("key", key);
            x.http().get(params, new WWXCallBack("Search") {
                @Override
                public void onAfterSuccessOk(JSONObject data) {
                    List<ShopProduct> infoResultList = JSONArray.parseArray(data.getString("Data"), ShopProduct.class);
                    // The stored count is overwritten before the view is notified, so the next
                    // doSearchProduct call is checked against this response.
                    mTotalCountProduct = data.getIntValue("PageCount");
                    mSearchV.SearchProductSuccess(infoResultList, data.getIntValue("PageCount"));
                    // Both counts must be zero for EmpyData to fire; a diary count still at its
                    // initial 1 prevents it here.
                    if (mTotalCountProduct == 0 && mTotalCountDiary == 0) {
                        mSearchV.EmpyData();
                    }
                }

                @Override
                public void onAfterFinished() {
                    mSearchV.onLoadFinish();
                }
            });
        }
    }



    /**
     * 朋友圈搜索
     *
     * @param keyWord
     * @param currentPage
     */
    @Override
    public void doSearchDiary(String keyWord, int currentPage) {
        // Same zero-to-one reset as in doSearchProduct, applied to the diary count.
        if (mTotalCountDiary == 0) {
            mTotalCountDiary = 1;
        }

        if (currentPage < mTotalCountDiary) {

            RequestParams params = new RequestParams(ApiFriend.Search());
            params.addBodyParameter("pageIndex", currentPage + "");
            params.addBodyParameter("key", keyWord);
            x.http().get(params, new WWXCallBack("Search") {
                @Override
                public void onAfterSuccessOk(JSONObject data) {
                    List<FriendCircleInfo> infoResultList = JSONArray.parseArray(data.getString("Data"), FriendCircleInfo.class);
                    // The count is updated before the view call and the shared empty check, as in
                    // the product callback.
                    mTotalCountDiary = data.getIntValue("PageCount");
                    mSearchV.SearchDiarySuccess(infoResultList, data.getIntValue("PageCount"));
                    if (mTotalCountProduct == 0 && mTotalCountDiary == 0) {
                        mSearchV.EmpyData();
                    }
                }

                @Override
                public void onAfterFinished() {
                    mSearchV.onLoadFinish();
                }
            });
        }
    }


}
