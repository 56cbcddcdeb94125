/*
 * Presenter for a single friend-circle post's detail screen: it loads the full post, toggles
 * follow and laud, posts replies and deletes replies or sub-replies, reporting each outcome to the
 * ICommentV view it is given. Every action sends the current session id from BeautyApplication
 * through the xUtils x.http() client and handles the response in a WWXCallBack subclass. Loading,
 * replying and both deletions act on the response's Data field, while follow and laud hand the
 * Data boolean straight to the view. Only loading and replying show and hide the view's loading
 * indicator.
 */
package net.dortelio.colorgril.diary.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiFriend;
import net.dortelio.colorgril.bean.FriendCircleFullInfo;
import net.dortelio.colorgril.diary.presenter.ipresenter.ICommentP;
import net.dortelio.colorgril.diary.view.ICommentV;
import net.dortelio.colorgril.test.Test;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommentP implements ICommentP {
    private ICommentV mCommentV;
    /**
     * When true, doFriendCircleFullInfo and doSubDelete skip the network and answer from local
     * data; it is private and nothing in this class sets it, so both always make requests.
     */
    private boolean isDebug = false;

    public CommentP(ICommentV CommentV) {
        mCommentV = CommentV;
    }

    @Override
    public void doFriendCircleFullInfo(long followId) {
        // The debug path feeds the view sample data from Test and never touches the loading
        // indicator.
        if (isDebug) {
            mCommentV.InitFriendInfoSucess(Test.getDatas());
        } else {

            mCommentV.onLoadStart(true);
            RequestParams params = new RequestParams(ApiFriend.FullInfo());
            params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
            // The post id goes out under the key masterId, joined with an empty string to make it
            // a text value.
            params.addBodyParameter("masterId", followId + "");
            x.http().get(params, new WWXCallBack("FullInfo") {
                @Override
                public void onAfterSuccessOk(JSONObject result) {
                    // Data holds the whole post as a JSON string, which fastjson maps onto
                    // FriendCircleFullInfo for the view.
                    mCommentV.InitFriendInfoSucess(JSON.parseObject(result.getString("Data"), FriendCircleFullInfo.class));
                }

                @Override
                public void onAfterFinished() {
                    mCommentV.onLoadFinish();
                }
            });
        }
    }

    @Override
    public void doFollow(long masterId, boolean isFollow) {
        JSONObject bodyParams = new JSONObject();
        bodyParams.put("sessionId", BeautyApplication.getInstance().getSessionId());
        bodyParams.put("userId", masterId);
        x.http().post(ParamsUtils.getPostJsonParams(bodyParams, isFollow ? ApiFriend.FollowCancel() : ApiFriend.Follow()), new WWXCallBack(isFollow ? "FollowCancel" : "Follow") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                mCommentV.InitFavoriteSuccess(result.getBoolean("Data"));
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

    //点赞
    @Override
    public void doLaud(long masterId, boolean isLauded) {
        JSONObject bodyParams = new JSONObject();
        bodyParams.put("sessionId", BeautyApplication.getInstance().getSessionId());
        bodyParams.put("masterId", masterId);
        x.http().post(ParamsUtils.getPostJsonParams(bodyParams, isLauded ? ApiFriend.LaudCancel() : ApiFriend.Laud()), new WWXCallBack(isLauded ? "LaudCancel" : "Laud") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                mCommentV.InitLaudSuccess(result.getBoolean("Data"));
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

    //删除谁回复谁
    @Override
    public void doSubDelete(final long subReplyId, final View view, final LinearLayout subContainer) {
        if (isDebug) {
            mCommentV.DeleteSubReplySuccess(view, subContainer);
        } else {
            JSONObject bodyPrams = new JSONObject();
            bodyPrams.put("sessionId", BeautyApplication.getInstance().getSessionId());
            bodyPrams.put("subReplyId", subReplyId);
            x.http().post(ParamsUtils.getPostJsonParams(bodyPrams, ApiFriend.DeleteSubReply()), new WWXCallBack("DeleteSubReply") {
                @Override
                public void onAfterSuccessOk(JSONObject result) {
                    if (result.getBoolean("Data")) {
                        mCommentV.DeleteSubReplySuccess(view, subContainer);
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

    //删除普通回复
    @Override
    public void doReplyDelete(final long replyId, final View view, final LinearLayout SubContainer) {
        JSONObject bodyParams = new JSONObject();
        bodyParams.put("sessionId", BeautyApplication.getInstance().getSessionId());
        bodyParams.put("replyId", replyId);
        x.http().post(ParamsUtils.getPostJsonParams(bodyParams, ApiFriend.DeleteReply()), new WWXCallBack("DeleteReply") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                if (result.getBoolean("Data")) {
                    mCommentV.DeleteReplySuccess(view, SubContainer);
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

    //发表回复
    @Override
    public void doReply(final long replyId, final long masterId, final String content, final LinearLayout container, final boolean isSubReply) {
        if (!TextUtils.isEmpty(content)) {
            mCommentV.onLoadStart(true);
            JSONObject bodyParams = new JSONObject();
            bodyParams.put("sessionId", BeautyApplication.getInstance().getSessionId());
            bodyParams.put("masterId", masterId);
            // replyId names the reply being answered and masterId the post; the text itself goes
            // under the key context.
            bodyParams.put("replyId", replyId);
            bodyParams.put("context", content);
            x.http().post(ParamsUtils.getPostJsonParams(bodyParams, ApiFriend.Reply()), new WWXCallBack("Reply") {
                @Override
                public void onAfterSuccessOk(JSONObject result) {
                    // Data is the id the server gave the new reply, which the view needs, along
                    // with the text, container and isSubReply flag, to add the reply row locally.
                    mCommentV.ReplySuccess(result.getLong("Data"), content, container, isSubReply);
                }

                @Override
                public void onAfterSuccessError(JSONObject result) {
                    super.onAfterSuccessError(result);
                    mCommentV.onLoadFinish();
                }

                @Override
                public void onAfterFinished() {
                    mCommentV.onLoadFinish();
                }
            });
        }
    }
}
