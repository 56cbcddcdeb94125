/*
 * Presenter for the search screen that pairs the locally stored search history with a
 * server-provided hot-search list for the ISearchV view. InitData pushes the saved history
 * synchronously, then starts the hot-search request, whose result is parsed into HotSearchCategory
 * items. History is read and cleared through the SharedPreferenceUtils singleton.
 */
package net.dortelio.colorgril.home.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.api.ApiBaseData;
import net.dortelio.colorgril.bean.HotSearchCategory;
import net.dortelio.colorgril.home.presenter.ipresenter.ISearchP;
import net.dortelio.colorgril.home.view.ISearchV;
import net.dortelio.colorgril.utils.JsonUtils;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchP implements ISearchP {
    private ISearchV mSearchV;

    public SearchP(ISearchV mSearchV) {
        this.mSearchV = mSearchV;
    }

    @Override
    public void InitData() {
        // History is read locally and delivered before the network request starts, so the view has
        // it while hot searches are still loading.
        this.doHistorySearch();
        this.doHotSearch();
    }

    @Override
    public void doHotSearch() {
        mSearchV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiBaseData.getHotSearch());
        // stype is fixed at "1" for every hot-search request.
        params.addBodyParameter("stype", "1");
        x.http().get(params, new WWXCallBack("SearchHot") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // JsonUtils.parserJsonDataArray pulls the array JSON out of the response before
                // fastjson maps it to HotSearchCategory.
                String json = JsonUtils.parserJsonDataArray(data);
                List<HotSearchCategory> infoResultList = JSON.parseArray(json, HotSearchCategory.class);
                mSearchV.InitHotSuccess(infoResultList);
            }

            @Override
            public void onAfterFinished() {
                mSearchV.onLoadFinish();
            }
        });
    }

    @Override
    public void doHistorySearch() {
        mSearchV.InitHistorySuccess(SharedPreferenceUtils.getInstance().getSearchHistorySelf());
    }

    @Override
    public void clearHistorySearch() {
        SharedPreferenceUtils.getInstance().clearSearchHistorySelf();
        // The history is re-read from storage after clearing, so the view shows whatever the store
        // now holds.
        mSearchV.InitHistorySuccess(SharedPreferenceUtils.getInstance().getSearchHistorySelf());
    }
}
