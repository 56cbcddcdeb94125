/*
 * Drives the interaction notification screen: it fetches paged notifications and posts replies to
 * them, reporting results to an IInteractionV. Each network call turns on the view's loading state
 * first and turns it off from its callback. Successful responses are read from the Data field.
 */
package net.dortelio.colorgril.my.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiFriend;
import net.dortelio.colorgril.bean.FriendCircleNotify;
import net.dortelio.colorgril.my.presenter.ipresenter.IInteractionP;
import net.dortelio.colorgril.my.view.IInteractionV;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class InteractionP implements IInteractionP {

	private IInteractionV mInteractionV;

	public InteractionP(IInteractionV interactionV) {
		this.mInteractionV = interactionV;
	}

	/**
	 * When true, doReply makes no request: it appends the reply to the notification's Context and
	 * reports success at once.
	 */
	private boolean isDebug = false;

	@Override
	public void doNotify(int currentPage) {
		mInteractionV.onLoadStart(true);
		RequestParams params = new RequestParams(ApiFriend.Notifies());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
		params.addBodyParameter("pageIndex", currentPage + "");
		x.http().get(params, new WWXCallBack("Notifies") {

			@Override
			public void onAfterSuccessOk(JSONObject data) {
				mInteractionV.InitNotifySuccess(JSONObject.parseArray(data.getString("Data"), FriendCircleNotify.class), data.getIntValue("PageCount"));
			}

			@Override
			public void onAfterFinished() {
				mInteractionV.onLoadFinish();
			}

		});

	}

	@Override
	public void doReply(long replyId, final String content, FriendCircleNotify notify) {
		if (isDebug) {
			// For example, Context "Nice" with content "Thanks" becomes "Nice", a line break, then
			// 回复：Thanks.
			notify.Context = notify.Context + "\n回复：" + content;
			mInteractionV.ReplySuccess(content);
		} else {
			// An empty or null reply sends nothing and leaves the view untouched, so no loading
			// state is started.
			if (!TextUtils.isEmpty(content)) {
				mInteractionV.onLoadStart(true);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
				jsonObject.put("replyId", replyId);
				jsonObject.put("context", content);
				x.http().post(ParamsUtils.getPostJsonParams(jsonObject, ApiFriend.Reply()), new WWXCallBack("Reply") {

					@Override
					public void onAfterSuccessOk(JSONObject data) {
						mInteractionV.ReplySuccess(content);
					}

					@Override
					public void onAfterSuccessError(JSONObject data) {
						// On an error response the base handling runs first, then the loading
						// state is cleared here as well.
						super.onAfterSuccessError(data);
						mInteractionV.onLoadFinish();
					}

					@Override
					public void onAfterFinished() {
						mInteractionV.onLoadFinish();
					}

				});
			}
		}

	}
}
