/*
 * View contract for confirming shipment: show and receive the list of ShopDeliver entries, show
 * one chosen entry, and report a successful send.
 */
package net.dortelio.colorgril.order.iview;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.ShopDeliver;

public interface ISureSendV extends IBaseView {

	void ShowDelivers();

	void DeliversSuccess(List<ShopDeliver> delivers);

	void ShowDeliverInfo(ShopDeliver deliver);

	/**
	 * 发货成功
	 */
	void MyFxSendSuccess();

}
