/*
 * Presenter that loads the friend-circle hot feed page by page and toggles following a poster or
 * lauding a post, reporting results to an IDiaryV. Each method builds an xUtils request and
 * handles the reply in a WWXCallBack subclass whose onAfterSuccessOk reads the Data field. Follow
 * and laud change the passed FriendCircleInfo in place before notifying the view, so the caller's
 * own list object shows the new state.
 */
package net.dortelio.colorgril.main.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiFriend;
import net.dortelio.colorgril.bean.FriendCircleInfo;
import net.dortelio.colorgril.main.IView.IDiaryV;
import net.dortelio.colorgril.main.presenter.ipresenter.IDiaryP;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class DiaryP implements IDiaryP {

    private IDiaryV mDiaryV;

    public DiaryP(IDiaryV diaryV) {
        this.mDiaryV = diaryV;
    }


    @Override
    public void doDiaryList(final int currentPage) {
        // Paired with the onLoadFinish call in onAfterFinished below.
        mDiaryV.onLoadStart(true);
        RequestParams requestParams = new RequestParams(ApiFriend.Hots());
        // sessionId is attached only when logged in, so the request is also sent without a session
        // when logged out.
        if (BeautyApplication.getInstance().isLogin())
            requestParams.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        requestParams.addBodyParameter("pageIndex", currentPage + "");
        x.http().get(requestParams, new WWXCallBack("Hots") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // Data is parsed as a FriendCircleInfo list and handed over together with
                // PageCount, which getIntValue reads as 0 when absent.
                mDiaryV.InitDiarySuccess(JSONArray.parseArray(data.getString("Data"), FriendCircleInfo.class),
                        data.getIntValue("PageCount"));
            }

            @Override
            public void onAfterFinished() {
                mDiaryV.onLoadFinish();
            }
        });
    }

    /**
     * isFollowed is the current state of the poster. True sends FollowCancel and false sends
     * Follow, with the poster's UserId as userId.
     */
    @Override
    public void doFollow(final FriendCircleInfo friend, final boolean isFollowed) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jsonObject.put("userId", friend.UserId);
        x.http().post(ParamsUtils.getPostJsonParams(jsonObject, isFollowed ? ApiFriend.FollowCancel() : ApiFriend.Follow()), new WWXCallBack(isFollowed ? "FollowCancel" : "Follow") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The state flips only when Data is true. For example, isFollowed=true gives
                // Followed=false, and the view gets that new value with the user id.
                if (data.getBoolean("Data")) {
                    friend.Followed = !isFollowed;
                    mDiaryV.InitFavoriteSuccess(friend.Followed, friend.UserId);
                }
            }

            @Override
            public void onAfterSuccessError(JSONObject data) {
                // Only the base handling runs on an error reply, so friend is left unchanged.
                super.onAfterSuccessError(data);
            }

            @Override
            public void onAfterFinished() {

            }
        });

    }

    /**
     * 点赞日记
     *
     * @param friend
     * @param isLauded
     */
    @Override
    public void doLaud(final FriendCircleInfo friend, final boolean isLauded) {
        // isLauded selects LaudCancel or Laud below. The post is identified by its FlowId, sent as
        // masterId.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jsonObject.put("masterId", friend.FlowId);
        x.http().post(ParamsUtils.getPostJsonParams(jsonObject, isLauded ? ApiFriend.LaudCancel() : ApiFriend.Laud()), new WWXCallBack(isLauded ? "LaudCancel" : "Laud") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // On a true Data the count moves away from the old state. A post with LaudNum 5
                // and isLauded=false becomes LaudNum 6 with Lauded=true.
                if (data.getBoolean("Data")) {
                    if (isLauded)
                        friend.LaudNum -= 1;
                    else
                        friend.LaudNum += 1;
                    friend.Lauded = !isLauded;
                    // Data is true inside this branch, so the view receives true.
                    mDiaryV.InitLaudSuccess(data.getBoolean("Data"));
                }
            }

            @Override
            public void onAfterSuccessError(JSONObject data) {
                super.onAfterSuccessError(data);
            }

            @Override
            public void onAfterFinished() {

            }
        });
    }

}
