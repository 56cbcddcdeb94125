/*
 * Presenter for a user's diary list: it pages through that user's friend-circle posts and toggles
 * follow and laud, reporting to the IMainDiaryV view. Requests carry the session id from
 * BeautyApplication and go through x.http() with WWXCallBack handlers. Unlike the other actions,
 * doLaud also updates the FriendCircleInfo it is given in place, so the caller's object holds the
 * new count and flag.
 */
package net.dortelio.colorgril.diary.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiFriend;
import net.dortelio.colorgril.bean.FriendCircleInfo;
import net.dortelio.colorgril.diary.presenter.ipresenter.IMainDiaryP;
import net.dortelio.colorgril.diary.view.IMainDiaryV;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainDiaryP implements IMainDiaryP {

    private IMainDiaryV mDiaryV;

    public MainDiaryP(IMainDiaryV diaryV) {
        mDiaryV = diaryV;
    }

    @Override
    public void doDiaryList(long userId, int pageIndex) {
        // The indicator is hidden again in onAfterFinished below.
        mDiaryV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiFriend.FcByUser());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("pageIndex", pageIndex + "");
        x.http().get(params, new WWXCallBack("FcByUser") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is parsed into FriendCircleInfo items, and PageCount, 0 when absent, tells
                // the view how many pages exist.
                mDiaryV.InitDiarySuccess(JSONArray.parseArray(result.getString("Data"),
                        FriendCircleInfo.class), result.getIntValue("PageCount"));
            }

            @Override
            public void onAfterFinished() {
                mDiaryV.onLoadFinish();
            }
        });
    }

    @Override
    public void doFollow(long masterId, final boolean isFollow) {
        JSONObject bodyParams = new JSONObject();
        bodyParams.put("sessionId", BeautyApplication.getInstance().getSessionId());
        bodyParams.put("userId", masterId);
        x.http().post(ParamsUtils.getPostJsonParams(bodyParams, isFollow ? ApiFriend.FollowCancel() : ApiFriend.Follow()), new WWXCallBack(isFollow ? "FollowCancel" : "Follow") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                if (result.getBoolean("Data")) {
                    mDiaryV.InitFavoriteSuccess(!isFollow);
                }
            }

            @Override
            public void onAfterSuccessError(JSONObject result) {
                super.onAfterSuccessError(result);
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    @Override
    public void doLaud(final FriendCircleInfo friend, final boolean isLauded) {
        JSONObject bodyParams = new JSONObject();
        bodyParams.put("sessionId", BeautyApplication.getInstance().getSessionId());
        // The post's FlowId is sent as masterId.
        bodyParams.put("masterId", friend.FlowId);
        x.http().post(ParamsUtils.getPostJsonParams(bodyParams, isLauded ? ApiFriend.LaudCancel() : ApiFriend.Laud()), new WWXCallBack(isLauded ? "LaudCancel" : "Laud") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                if (result.getBoolean("Data")) {
                    // The post object changes only after the server confirms: LaudNum 5 with
                    // isLauded false becomes 6 with Lauded true, and cancelling turns 6 back into
                    // 5 with Lauded false.
                    if (isLauded) {
                        friend.LaudNum--;
                    } else {
                        friend.LaudNum++;
                    }
                    friend.Lauded = !isLauded;
                    // Data is true on this path, so the view always receives true.
                    mDiaryV.InitLaudSuccess(result.getBoolean("Data"));
                }
            }

            @Override
            public void onAfterSuccessError(JSONObject result) {
                super.onAfterSuccessError(result);
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }
}
