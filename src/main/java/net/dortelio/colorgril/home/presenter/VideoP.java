/*
 * Presenter that loads the details of one video by id and hands them to IVideoV. Video marks
 * loading as started and sends a GET with the id. It parses the "Data" object into a single
 * VideoResult and passes it to InitVideoSuccess. onAfterFinished ends the loading state.
 */
package net.dortelio.colorgril.home.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.api.ApiFriend;
import net.dortelio.colorgril.bean.VideoResult;
import net.dortelio.colorgril.home.presenter.ipresenter.IVideoP;
import net.dortelio.colorgril.home.view.IVideoV;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 美容学堂，视频
 */

public class VideoP implements IVideoP {
    private IVideoV mVideoV;

    public VideoP(IVideoV mVideoV) {
        this.mVideoV = mVideoV;
    }


    /**
     * 获取视频详情
     *
     * @param videoId
     */
    @Override
    public void Video(long videoId) {
        mVideoV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiFriend.Video());
        // The long id is sent as its decimal string, so 42 becomes "42".
        params.addBodyParameter("videoId", videoId + "");
        x.http().get(params, new WWXCallBack("Video") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // "Data" holds a single object here, so parseObject is used; JSONArray inherits
                // this static method from JSON.
                VideoResult result = JSONArray.parseObject(data.getString("Data"), VideoResult.class);
                mVideoV.InitVideoSuccess(result);
            }

            @Override
            public void onAfterFinished() {
                mVideoV.onLoadFinish();

            }
        });
    }
}
