/*
 * Presenter that loads one page of beauty-class videos and hands it to the IBeautyClassV view.
 * Videos marks loading as started and sends a GET with the page index. On success it parses the
 * "Data" array into VideoResult items and passes them on with "PageCount". The view's onLoadFinish
 * is called from onAfterFinished.
 */
package net.dortelio.colorgril.home.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.api.ApiFriend;
import net.dortelio.colorgril.bean.VideoResult;
import net.dortelio.colorgril.home.presenter.ipresenter.IBeautyClassP;
import net.dortelio.colorgril.home.view.IBeautyClassV;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 美容学堂，热门视频
 */

public class BeautyClassP implements IBeautyClassP {
    private IBeautyClassV mBeautyClassV;

    public BeautyClassP(IBeautyClassV mBeautyClassV) {
        this.mBeautyClassV = mBeautyClassV;
    }


    /**
     * 初始化热门视频
     *
     * @param currentPage
     */
    @Override
    public void Videos(int currentPage) {
        mBeautyClassV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiFriend.Videos());
        // The page index is sent as a decimal string, so page 2 becomes "2".
        params.addBodyParameter("pageIndex", currentPage + "");
        x.http().get(params, new WWXCallBack("Videos") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                List<VideoResult> infoResultList = JSONArray.parseArray(data.getString("Data"), VideoResult.class);
                // getIntValue yields 0 when "PageCount" is absent, so the view then receives a
                // page count of 0.
                mBeautyClassV.InitVideosSuccess(infoResultList, data.getIntValue("PageCount"));
            }

            @Override
            public void onAfterFinished() {
                mBeautyClassV.onLoadFinish();
            }
        });
    }
}
