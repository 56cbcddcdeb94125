/*
 * Order-submission view callbacks: the shipping address, a preview result, submission success with
 * the paid amount and the returned ids, and whether a payment password is set.
 */
package net.dortelio.colorgril.mj.iview;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.Address;
import net.dortelio.colorgril.bean.ShopOrderPreview;

public interface ISubmitOrderV extends IBaseView {


    void setAddressInfo(Address address);

    /**
     * 订单预览 成功
     *
     * @param data
     */
    void OrderPreviewSuccess(ShopOrderPreview data);

    /**
     * @param payMoney   用于支付0元时跳转到钱包
     * @param pays:支付成功返回的Id
     */
    void OrderSubmitSuccess(double payMoney, long[] pays);

    void InitIsPwdSuccess(boolean isPwdSet);
}
