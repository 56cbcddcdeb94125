/*
 * Drives a ranking screen with a level list, paged ranking entries and follow toggles, and sends
 * every result to the ITeamTopV passed in. doUerLevels fetches the levels first and, on success,
 * starts doTeamTops(0), so one call loads both. Each list request calls onLoadStart before it is
 * sent and onLoadFinish when it finishes. doFollow posts to one of two endpoints and flips the
 * entry's Followed flag in place before asking the view to refresh.
 */
package net.dortelio.colorgril.my.presenter;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiFriend;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.TeamTop;
import net.dortelio.colorgril.bean.UserLevel;
import net.dortelio.colorgril.my.presenter.ipresenter.ITeamTopP;
import net.dortelio.colorgril.my.view.ITeamTopV;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class TeamTopP implements ITeamTopP {
    private ITeamTopV mTeamTopV;

    public TeamTopP(ITeamTopV teamTopV) {
        this.mTeamTopV = teamTopV;
    }


    @Override
    public void doUerLevels() {
        mTeamTopV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.UserLevels());
        x.http().get(params, new WWXCallBack("UserLevels") {
            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                mTeamTopV.InitLevelSuccess(JSONObject.parseArray(jo.getString("Data"), UserLevel.class));
                // The ranking only loads after the levels succeed, and it always starts at page
                // index 0.
                doTeamTops(0);
            }

            @Override
            public void onAfterFinished() {
                mTeamTopV.onLoadFinish();
            }

        });
    }

    @Override
    public void doTeamTops(int currentPage) {
        mTeamTopV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.TeamTop());
        // sessionId is sent only when logged in, so a visitor who is not logged in still gets the
        // ranking.
        if (BeautyApplication.getInstance().isLogin())
            params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        // The page index is sent as text, so 0 becomes "0".
        params.addBodyParameter("pageIndex", currentPage + "");
        x.http().get(params, new WWXCallBack("TeamTop") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {

                // PageCount from the reply is passed along with the parsed list, so the view gets
                // both in one call.
                mTeamTopV.InitTeamTopSuccess(JSONObject.parseArray(jo.getString("Data"), TeamTop.class), jo.getIntValue("PageCount"));

            }

            @Override
            public void onAfterFinished() {
                mTeamTopV.onLoadFinish();
            }

        });
    }

    @Override
    public void doFollow(final TeamTop teamTop, final boolean isFollowed) {
        JSONObject jo = new JSONObject();
        jo.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jo.put("userId", Long.valueOf(teamTop.UserId));

        // isFollowed picks both the endpoint and the callback tag: true sends FollowCancel and
        // false sends Follow.
        RequestParams params = ParamsUtils.getPostJsonParams(jo, isFollowed ? ApiFriend.FollowCancel() : ApiFriend.Follow());
        x.http().post(params, new WWXCallBack(isFollowed ? "FollowCancel" : "Follow") {

            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // Local state changes only when Data is true; for example, isFollowed true with
                // Data true leaves Followed set to false.
                if (jo.getBoolean("Data")) {
                    // 操作成功
                    teamTop.Followed = !isFollowed;
                    mTeamTopV.InitFollowed();
                }
            }

            @Override
            public void onAfterSuccessError(JSONObject joe) {
                super.onAfterSuccessError(joe);
            }

            // This is left empty, and doFollow never calls onLoadStart, so a follow request never
            // touches the loading indicator.
            @Override
            public void onAfterFinished() {

            }
        });
    }
}
