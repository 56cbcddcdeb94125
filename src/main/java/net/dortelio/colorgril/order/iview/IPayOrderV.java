/*
 * View contract for paying an order: the pay ways with account info, whether a payment password is
 * set, overall success or failure, and separate results for the WXPAY, ALIPAY, offline, GHTNETPAY
 * and FuYouPAY channels.
 */
package net.dortelio.colorgril.order.iview;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.AccountInfo;
import net.dortelio.colorgril.bean.PayWay;
import net.dortelio.colorgril.bean.WXPay;

public interface IPayOrderV extends IBaseView {

	void InitPayListSuccess(List<PayWay> payList, AccountInfo accountInfo);

	void goPay(String payInfo);

	/**
	 * 是否已设置支付密码（余额支付前）
	 */
	void InitIsPwdSuccess(boolean isHasPwd);

	void payFail();

	void paySuccess();

	void WXPAYOrderSuccess(WXPay wxPay);

	void ALIPAYOrderSuccess(String payInfo);

	void OfflinePAYInfoSuccess(String info);

	void GHTNETPAYInfoSuccess(String info);

	void FuYouPAYInfoSuccess(String info);

}
