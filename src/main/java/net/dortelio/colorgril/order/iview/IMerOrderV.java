/*
 * View contract for order screens built on the Order bean, covering paged lists, errors, details,
 * cancellation, delivery tracking and receipt confirmation.
 */
package net.dortelio.colorgril.order.iview;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.Order;

public interface IMerOrderV extends IBaseView {

	void InitOrderSuccess(List<Order> orders, int pageCount);

	void InitOrderError();

	void InitOrderDetailSuccess(Order order);

	void InitCancelOrderSuccess();

	void CancelOrder(long orderId);
	
	void FollowDeliver(long orderId);

	/**
	 * Carries back the id of the confirmed order.
	 */
	void InitSureReceiveOrderSuccess(long orderId);

	void SureReceiveOrder(long orderId);

}
