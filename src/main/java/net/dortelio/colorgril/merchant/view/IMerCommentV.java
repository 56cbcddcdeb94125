/*
 * Callbacks for an order comment screen: one delivers the order summary, the other reports that
 * the comment was saved.
 */
package net.dortelio.colorgril.merchant.view;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.Order;

public interface IMerCommentV extends IBaseView {
	/**
	 * 订单概要信息获取成功
	 *
	 * @param order
	 */
	void InitOrderOutlineSuccess(Order order);

	/**
	 * 评论成功
	 */
	void InitOrderJudgeSuccess();
}
