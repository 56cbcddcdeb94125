/*
 * Shows the user's in-app messages through an INoticeV: doMessage loads a page of them and
 * doReadMessage marks one as read on the server. The list load wraps the request in the view's
 * loading state. The read call changes the passed Message in place from its success callback.
 */
package net.dortelio.colorgril.my.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.Message;
import net.dortelio.colorgril.my.presenter.ipresenter.INoticeP;
import net.dortelio.colorgril.my.view.INoticeV;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class NoticeP implements INoticeP {

	private INoticeV mNoticeV;

	public NoticeP(INoticeV noticeV) {
		mNoticeV = noticeV;
	}

	@Override
	public void doMessage(int currentPagr) {
		mNoticeV.onLoadStart(true);
		RequestParams params = new RequestParams(ApiUser.getInterMessage());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance()
				.getSessionId());
		// The page number is sent as text, e.g. page 3 as "3".
		params.addBodyParameter("pageIndex", currentPagr + "");
		x.http().get(params, new WWXCallBack("InterMessage") {

			@Override
			public void onAfterSuccessOk(JSONObject data) {
				mNoticeV.InitNewsSuccess(JSONArray.parseArray(
						data.getString("Data"), Message.class),data.getIntValue("PageCount"));
			}

			@Override
			public void onAfterFinished() {
				mNoticeV.onLoadFinish();
			}

		});

	}

	@Override
	public void doReadMessage(final Message message) {
		RequestParams params = new RequestParams(ApiUser.InterMessageRead());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance()
				.getSessionId());
		// The message is identified by its FlowId, sent as text.
		params.addBodyParameter("flowId", message.FlowId + "");
		x.http().get(params, new WWXCallBack("InterMessageRead") {

			@Override
			public void onAfterSuccessOk(JSONObject data) {
				// ReadFlag is set on the caller's own Message object, so any list holding that
				// object sees the change without reloading. The toast and view callback follow.
				message.ReadFlag = true;
				WWToast.showShort(R.string.message_read);
				mNoticeV.InitReadNewsSuccess();
			}

			@Override
			public void onAfterFinished() {

			}

		});

	}

}
