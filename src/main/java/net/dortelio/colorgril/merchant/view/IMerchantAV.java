/*
 * Callbacks for a merchant page that shows seller info and a cart: quantity changes, cart
 * clearing, totals and contents, favourite toggling, and an order preview returning the order
 * number.
 */
package net.dortelio.colorgril.merchant.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.CartSum;
import net.dortelio.colorgril.bean.Goods;
import net.dortelio.colorgril.bean.Seller;

public interface IMerchantAV extends IBaseView {
	/**
	 * 加减成功完成
	 *
	 * @param goods
	 * @param cartSum
	 */
	void InitAddSubtractSuccess(Goods goods, CartSum cartSum);

	/**
	 * 获取商户信息完成
	 *
	 * @param seller
	 */
	void InitSellerGetSuccess(Seller seller);

	/**
	 * Receives the favourite state after a toggle: true means favourited.
	 */
	void InitDoCollectSuccess(boolean isCollect);

	void InitCartClearSuccess(CartSum cartSum);

	void InitCartSumGetSuccess(CartSum sum);

	void InitCartGetSuccess(List<Goods> goods);

	/**
	 * Receives the new order's number as a String.
	 */
	void OrderPreviewSuccess(String orderNo);
}
