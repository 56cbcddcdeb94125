/*
 * Runs order requests for an IMerOrderV through ApiTrade: a paged list, details, cancellation and
 * receipt confirmation, all using the Order bean. Each method starts with onLoadStart(true), sends
 * the current session id, and leaves onLoadFinish to the callback's onAfterFinished hook. Listing,
 * detail and cancel use GET with body parameters, while confirmation posts a JSON object built by
 * ParamsUtils.
 */
package net.dortelio.colorgril.order.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiTrade;
import net.dortelio.colorgril.bean.Order;
import net.dortelio.colorgril.order.iview.IMerOrderV;
import net.dortelio.colorgril.order.presenter.ipresenter.IMerOrderP;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 订单获取
 * 
 */
public class MerOrderP implements IMerOrderP {

	private IMerOrderV mOrderV;

	public MerOrderP(IMerOrderV orderV) {
		this.mOrderV = orderV;
	}

	/**
	 * currentPage is the 0-based page. A status of -1 leaves out the status filter, while sendMode
	 * is always -1.
	 */
	public void doOrders(int status, int currentPage) {
		mOrderV.onLoadStart(true);
		RequestParams params = new RequestParams(ApiTrade.OrdersGet());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance()
				.getSessionId());
		params.addBodyParameter("sendMode", "-1");
		params.addBodyParameter("pageIndex", "" + currentPage);
		if (status != -1) {
			params.addBodyParameter("status", "" + status);
		}

		x.http().get(params, new WWXCallBack("OrdersGet") {

			@Override
			public void onAfterSuccessOk(JSONObject json) {
				JSONArray jsonArray = json.getJSONArray("Data");
				// The page in Data is re-serialized and parsed as Order objects; PageCount reads
				// as 0 when absent.
				List<Order> orders = JSON.parseArray(jsonArray.toJSONString(), Order.class);
				mOrderV.InitOrderSuccess(orders, json.getIntValue("PageCount"));
			}

			@Override
			public void onAfterSuccessError(JSONObject json) {
				super.onAfterSuccessError(json);
				// Only a non-zero ErrCode reaches the view as InitOrderError, after the base
				// handler has run.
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
		RequestParams params = new RequestParams(ApiTrade.OrderInfo());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance()
				.getSessionId());
		params.addBodyParameter("orderId", orderId + "");
		x.http().get(params, new WWXCallBack("OrderInfo") {

			@Override
			public void onAfterSuccessOk(JSONObject json) {
				// Detail parses Data into the same Order bean the list uses.
				mOrderV.InitOrderDetailSuccess(JSONObject.parseObject(
						json.getString("Data"), Order.class));
			}

			@Override
			public void onAfterFinished() {
				mOrderV.onLoadFinish();
			}
		});
	}
	
	/**
	 * Cancels with form parameters over GET, with orderId sent as a string.
	 */
	public void doCancelOrder(long orderId) {
		mOrderV.onLoadStart(true);
		RequestParams params = new RequestParams(ApiTrade.OrderCancel());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance()
				.getSessionId());
		params.addBodyParameter("orderId", "" + orderId);

		x.http().get(params, new WWXCallBack("OrderCancel") {

			@Override
			public void onAfterSuccessOk(JSONObject json) {
				// On a true Data the toast shows before the view is told; a false Data produces
				// neither.
				if (json.getBoolean("Data")) {
					WWToast.showShort(R.string.cancel_order_success);
					mOrderV.InitCancelOrderSuccess();
				}
			}

			@Override
			public void onAfterFinished() {
				mOrderV.onLoadFinish();
			}

		});
	}

	@Override
	public void doSureReceiveOrder(long orderId) {
		mOrderV.onLoadStart(true);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
		jsonObject.put("orderId", orderId);
		// Confirmation posts sessionId and orderId as JSON to OrderUserConfirm.
		x.http().post(ParamsUtils.getPostJsonParams(jsonObject, ApiTrade.OrderUserConfirm()), new WWXCallBack("OrderUserConfirm") {

			@Override
			public void onAfterSuccessOk(JSONObject json) {
				// Any success response counts as confirmed, as Data is not checked; the orderId
				// captured from the method parameter is passed back unchanged.
				mOrderV.InitSureReceiveOrderSuccess(orderId);
			}

			@Override
			public void onAfterFinished() {
				mOrderV.onLoadFinish();
			}
		});
	}

}
