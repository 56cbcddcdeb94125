package net.dortelio.colorgril.merchant.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.CartSum;
import net.dortelio.colorgril.bean.Goods;
import net.dortelio.colorgril.bean.GoodsKind;

/**
 * Success callbacks for the goods screen. InitGoodsGetSuccess also receives the page number the
 * list belongs to, and the add/subtract callback says which of the two happened.
 */
public interface IGoodsV extends IBaseView {
	/**
	 * 初始化分类成功
	 *
	 * @param kindList
	 */
	void InitClassGetSuccess(List<GoodsKind> kindList);

	/**
	 * 初始化货品信息成功
	 *
	 * @param goods
	 */
	void InitGoodsGetSuccess(List<Goods> goods, int pageNo);

	/**
	 * 初始化加减成功
	 *
	 * @param goods
	 * @param cartSum
	 * @param isAdd   true为添加
	 */
	void InitAddSubtractSuccess(Goods goods, CartSum cartSum, boolean isAdd);

	/**
	 * 清除购物车成功
	 *
	 * @param cartSum
	 */
	void InitCartClearSuccess(CartSum cartSum);

	/**
	 * 购物车金额获取成功
	 *
	 * @param sum
	 */
	void InitCartSumGetSuccess(CartSum sum);

	/**
	 * 初始化购物车商品列表成功
	 *
	 * @param goods
	 */
	void InitCartGetSuccess(List<Goods> goods);

	/**
	 * 订单预览成功
	 *
	 * @param orderNo
	 */
	void OrderPreviewSuccess(String orderNo);
}
