/*
 * View contract for distributor order screens: it receives paged order outlines, list errors,
 * order details and cancel or receipt-confirmation results, and exposes cancel and track-delivery
 * actions by order id.
 */
package net.dortelio.colorgril.order.iview;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.ShopOrderInfo;
import net.dortelio.colorgril.bean.ShopOrderOutline;

public interface IDisOrderV extends IBaseView {

	void InitOrderSuccess(List<ShopOrderOutline> orderOutlines, int pageCount);

	void InitOrderError();

	void InitOrderDetailSuccess(ShopOrderInfo orderInfo);

	void InitCancelOrderSuccess();

	void CancelOrder(long orderId);
	
	void FollowDeliver(long orderId);

	/**
	 * 分销商订单确认收货
	 */
	void InitSureReceiveOrderSuccess();

}
