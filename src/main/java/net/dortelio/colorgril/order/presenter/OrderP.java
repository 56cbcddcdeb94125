/*
 * Runs shop order requests for an IOrderV through ApiShop: a paged outline list, ShopOrderInfo
 * details, cancellation and receipt confirmation. Each method calls onLoadStart(true), sends the
 * current session id, and relies on the callback's onAfterFinished hook to call onLoadFinish. The
 * list and detail are GET requests with body parameters; cancel and confirm post JSON objects
 * built by ParamsUtils, with orderId as a number.
 */
package net.dortelio.colorgril.order.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiShop;
import net.dortelio.colorgril.bean.ShopOrderInfo;
import net.dortelio.colorgril.bean.ShopOrderOutline;
import net.dortelio.colorgril.order.iview.IOrderV;
import net.dortelio.colorgril.order.presenter.ipresenter.IOrderP;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商城订单获取
 * 
 */
public class OrderP implements IOrderP {

	private IOrderV mOrderV;

	public OrderP(IOrderV orderV) {
		this.mOrderV = orderV;
	}

	/**
	 * currentPage is the 0-based page; the page count comes from the response. A status of -1
	 * leaves out the status parameter entirely.
	 */
	public void doOrders(int status, int currentPage) {
		mOrderV.onLoadStart(true);
		RequestParams params = new RequestParams(ApiShop.OrderOutlines());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance()
				.getSessionId());
		params.addBodyParameter("pageIndex", "" + currentPage);
		if (status != -1) {
			params.addBodyParameter("status", "" + status);
		}
		x.http().get(params, new WWXCallBack("OrderOutlines") {

			@Override
			public void onAfterSuccessOk(JSONObject json) {
				// Data is re-serialized and parsed into ShopOrderOutline objects; a missing
				// PageCount reads as 0.
				JSONArray jsonArray = json.getJSONArray("Data");
				List<ShopOrderOutline> orders = JSON.parseArray(
						jsonArray.toJSONString(), ShopOrderOutline.class);
				mOrderV.InitOrderSuccess(orders, json.getIntValue("PageCount"));
			}

			@Override
			public void onAfterSuccessError(JSONObject json) {
				super.onAfterSuccessError(json);
				// The base handler runs first, then InitOrderError only when ErrCode is non-zero;
				// a missing ErrCode reads as 0.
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
				// Only success reaches the view here; on failure it gets just onLoadFinish.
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
		jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
		jsonObject.put("orderId", orderId);
		// Unlike the ApiTrade cancel in MerOrderP, this one posts JSON to ApiShop.OrderCancel.
		x.http().post(ParamsUtils.getPostJsonParams(jsonObject, ApiShop.OrderCancel()), new WWXCallBack("OrderCancel") {

			@Override
			public void onAfterSuccessOk(JSONObject json) {
				// A true Data shows the cancel toast and then tells the view; a false Data ends
				// the load with no view callback.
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
		// Posts the same session and order id to OrderConfirm.
		x.http().post(ParamsUtils.getPostJsonParams(jsonObject, ApiShop.OrderConfirm()), new WWXCallBack("OrderConfirm") {

			@Override
			public void onAfterSuccessOk(JSONObject json) {
				// Data is not inspected, and unlike the IMerOrderV version no order id is passed
				// back.
				mOrderV.InitSureReceiveOrderSuccess();
			}

			@Override
			public void onAfterFinished() {
				mOrderV.onLoadFinish();
			}
		});
	}

}
