/*
 * Presenter for a send-order screen. getFollowCompany requests the Delivers list without a session
 * id and hands the parsed ShopDeliver items to the view. MyFxSend posts the order id, deliverNo
 * and logisticsNo with the session as JSON. On success it shows a toast and then notifies the
 * view. Its finish callback ends the view's loading state, which it never starts itself.
 */
package net.dortelio.colorgril.order.presenter;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiShop;
import net.dortelio.colorgril.bean.ShopDeliver;
import net.dortelio.colorgril.order.iview.ISureSendV;
import net.dortelio.colorgril.order.presenter.ipresenter.ISureSendP;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.utils.ZLog;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SureSendP implements ISureSendP {

	private ISureSendV mNewsV;

	public SureSendP(ISureSendV newsV) {
		mNewsV = newsV;
	}

	@Override
	public void getFollowCompany() {
		RequestParams params = new RequestParams(ApiShop.Delivers());
		x.http().get(params, new WWXCallBack("Delivers") {

			// Only calls super, so it behaves exactly as if it were not overridden.
			@Override
			public void onAfterSuccessError(JSONObject data) {
				super.onAfterSuccessError(data);
			}

			@Override
			public void onAfterSuccessOk(JSONObject data) {
				mNewsV.DeliversSuccess(JSONObject.parseArray(data.getString
						("Data"), ShopDeliver.class));
			}

			// Left empty because this request never starts a loading state.
			@Override
			public void onAfterFinished() {
			}
		});
	}

	@Override
	public void MyFxSend(long orderId, String deliverNo,
	                     String logisticsNo) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("sessionId", BeautyApplication.getInstance()
				.getSessionId());
		jsonObject.put("orderId", orderId);
		jsonObject.put("deliverNo", deliverNo);
		jsonObject.put("logisticsNo", logisticsNo);
		// Passes the JSON body to ZLog.showPost before the request is sent.
		ZLog.showPost(jsonObject.toJSONString());
		x.http().post(ParamsUtils.getPostJsonParams(jsonObject, ApiShop
				.MyFxSend()), new WWXCallBack("MyFxSend") {
			@Override
			public void onAfterSuccessOk(JSONObject data) {
				// The toast comes before the view callback, so it shows even if the view then
				// leaves the screen.
				WWToast.showShort(R.string.send_success_info);
				mNewsV.MyFxSendSuccess();
			}

			// Delegates to WWXCallBack's own error handling for this request.
			@Override
			public void onAfterSuccessError(JSONObject data) {
				super.onAfterSuccessError(data);
			}

			@Override
			public void onAfterFinished() {
				mNewsV.onLoadFinish();
			}
		});
	}
}
