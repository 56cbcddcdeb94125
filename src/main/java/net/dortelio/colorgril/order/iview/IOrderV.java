/*
 * View contract for shop order screens: paged ShopOrderOutline lists with a page count, list
 * errors, ShopOrderInfo details, and cancel and receipt-confirmation results, plus cancel,
 * tracking and confirm actions by order id.
 */
package net.dortelio.colorgril.order.iview;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.ShopOrderInfo;
import net.dortelio.colorgril.bean.ShopOrderOutline;

public interface IOrderV extends IBaseView {

	void InitOrderSuccess(List<ShopOrderOutline> orderOutlines, int pageCount);

	void InitOrderError();

	void InitOrderDetailSuccess(ShopOrderInfo orderInfo);

	void InitCancelOrderSuccess();

	void CancelOrder(long orderId);
	
	void FollowDeliver(long orderId);

	void InitSureReceiveOrderSuccess();

	void SureReceiveOrder(long orderId);

}
