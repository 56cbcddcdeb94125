/*
 * Fetches two unread counts for the session user, one for general messages and one for interaction
 * notifications, and passes each number to an IMyNewsV. The two calls are independent. Neither
 * touches the view's loading state, since both onAfterFinished bodies are empty.
 */
package net.dortelio.colorgril.my.presenter;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiFriend;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.my.presenter.ipresenter.IMyNewsP;
import net.dortelio.colorgril.my.view.IMyNewsV;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyNewsP implements IMyNewsP {

	private IMyNewsV mNewsV;

	public MyNewsP(IMyNewsV newsV) {
		mNewsV = newsV;

	}

	@Override
	public void getMessageInfo() {
		RequestParams params = new RequestParams(ApiUser.getMessageCount());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance()
				.getSessionId());
		x.http().get(params, new WWXCallBack("InterMessageCount") {

			// Overridden only to call the base handling, so errors behave as in WWXCallBack.
			@Override
			public void onAfterSuccessError(JSONObject data) {
				super.onAfterSuccessError(data);
			}

			@Override
			public void onAfterSuccessOk(JSONObject data) {
				// Data holds the count itself; fastjson's getIntValue yields 0 if it is missing.
				mNewsV.MessageInfoSuccess(data.getIntValue("Data"));
			}

			@Override
			public void onAfterFinished() {

			}
		});
	}

	@Override
	public void getInterationMessageInfo() {
		RequestParams params = new RequestParams(ApiFriend.NotifyCount());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance()
				.getSessionId());
		x.http().get(params, new WWXCallBack("NotifyCount") {

			@Override
			public void onAfterSuccessOk(JSONObject data) {
				mNewsV.InterationMessageInfoSuccess(data.getIntValue("Data"));
			}

			@Override
			public void onAfterFinished() {

			}
		});
	}
}
