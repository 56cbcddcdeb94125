/*
 * Runs distributor order requests for an IDisOrderV: a paged outline list, one order's details,
 * and cancellation. Each method calls onLoadStart(true), sends the current session id from
 * BeautyApplication, and leaves onLoadFinish to the callback's onAfterFinished hook. Results are
 * read from the response's Data field with fastjson.
 */
package net.dortelio.colorgril.order.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiShop;
import net.dortelio.colorgril.bean.ShopOrderInfo;
import net.dortelio.colorgril.bean.ShopOrderOutline;
import net.dortelio.colorgril.order.iview.IDisOrderV;
import net.dortelio.colorgril.order.presenter.ipresenter.IDisOrderP;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 分销订单获取
 * 
 */
public class DisOrderP implements IDisOrderP {

	/**
	 * The only view this presenter reports to; it is set once in the constructor and never
	 * replaced.
	 */
	private IDisOrderV mOrderV;

	public DisOrderP(IDisOrderV orderV) {
		this.mOrderV = orderV;
	}

	/**
	 * currentPage is the 0-based page; the page count comes from the response. A status of -1
	 * leaves out the status parameter, so the server applies no status filter.
	 */
	public void doOrders(int status, int currentPage) {
		mOrderV.onLoadStart(true);
		RequestParams params = new RequestParams(ApiShop.MyFxOrder());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance()
				.getSessionId());
		params.addBodyParameter("pageIndex", "" + currentPage);
		if (status != -1) {
			params.addBodyParameter("status", "" + status);
		}
		x.http().get(params, new WWXCallBack("MyFxOrder") {

			@Override
			public void onAfterSuccessOk(JSONObject json) {
				// Data holds the page of orders; it is written back to a JSON string and parsed as
				// a typed list, while a missing PageCount reads as 0 through getIntValue.
				JSONArray jsonArray = json.getJSONArray("Data");
				List<ShopOrderOutline> orders = JSON.parseArray(
						jsonArray.toJSONString(), ShopOrderOutline.class);
				mOrderV.InitOrderSuccess(orders, json.getIntValue("PageCount"));
			}

			@Override
			public void onAfterSuccessError(JSONObject json) {
				super.onAfterSuccessError(json);
				// After the base handling, InitOrderError fires only for a non-zero ErrCode; a
				// missing ErrCode reads as 0 and raises no error callback.
				if (json.getIntValue("ErrCode") != 0) {
					mOrderV.InitOrderError();
				}
			}

			@Override
			public void onAfterFinished() {
				mOrderV.onLoadFinish();
			}

		});
	}

	public void doOrderDetail(long orderId) {
		mOrderV.onLoadStart(true);
		RequestParams params = new RequestParams(ApiShop.OrderInfo());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance()
				.getSessionId());
		params.addBodyParameter("orderId", orderId + "");
		x.http().get(params, new WWXCallBack("OrderInfo") {

			@Override
			public void onAfterSuccessOk(JSONObject json) {
				// There is no detail error callback, so on failure the view only gets
				// onLoadFinish.
				mOrderV.InitOrderDetailSuccess(JSONObject.parseObject(
						json.getString("Data"), ShopOrderInfo.class));
			}

			@Override
			public void onAfterFinished() {
				mOrderV.onLoadFinish();
			}
		});
	}

	public void doCancelOrder(long orderId) {
		mOrderV.onLoadStart(true);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("sessionId", BeautyApplication.getInstance()
				.getSessionId());
		jsonObject.put("orderId", orderId);
		// Cancellation posts a JSON object to MyFxNot, with orderId as a number rather than the
		// string form used by the GET requests.
		x.http().post(
				ParamsUtils.getPostJsonParams(jsonObject, ApiShop.MyFxNot()),
				new WWXCallBack("MyFxNot") {

					@Override
					public void onAfterSuccessOk(JSONObject json) {
						// InitCancelOrderSuccess is called only when Data is true; a false Data
						// still ends the load but gives the view no other callback.
						if (json.getBoolean("Data")) {
							mOrderV.InitCancelOrderSuccess();
						}
					}

					@Override
					public void onAfterFinished() {
						mOrderV.onLoadFinish();
					}

				});
	}

}
