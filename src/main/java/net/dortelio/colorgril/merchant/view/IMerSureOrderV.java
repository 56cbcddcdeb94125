/*
 * Callbacks for an order confirmation screen: the delivery address or its failure, whether a
 * payment password exists, and the order preview.
 */
package net.dortelio.colorgril.merchant.view;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.Address;
import net.dortelio.colorgril.bean.OrderDetail;

public interface IMerSureOrderV extends IBaseView {
	/**
	 * 地址信息获取成功
	 *
	 * @param address
	 */
	void InitAddressSuccess(Address address);

	/**
	 * 是否有支付密码判断成功
	 */
	void InitIsPwdSuccess(boolean isPwd);

	/**
	 * Receives the previewed order as an OrderDetail object.
	 */
	void OrderPreviewSuccess(OrderDetail orderDetail);

	/**
	 * 设置地址信息
	 *
	 * @param address
	 */
	void setAddressInfo(Address address);

	/**
	 * 地址获取失败
	 */
	void InitAddressError();
}
