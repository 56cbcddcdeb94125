/*
 * Order-submission presenter contract. It builds a preview from cart items, a single product or an
 * id array, and submits the previewed order. It also pays from balance with an address, an order
 * id, pay items and a password, and checks whether a payment password is set.
 */
package net.dortelio.colorgril.mj.presenter.ipresennter;

import java.util.List;

import net.dortelio.colorgril.bean.InternalAmtPayItem;
import net.dortelio.colorgril.bean.ShopCarSelfSupport;
import net.dortelio.colorgril.bean.ShopOrderPreview;
import net.dortelio.colorgril.bean.ShopProduct;

public interface ISubmitOrderP {


    /**
     * 获取用于订单的默认地址
     */
    void UnBuyNowPreview(List<ShopCarSelfSupport> carsOrder);

    void BuyNowPreview(ShopProduct datas);


    /**
     * 订单预览
     *
     * @param orderList
     */
    void OrderPreview(long[] orderList);

    void doOrderPreview(List<ShopCarSelfSupport> list, ShopProduct bean, boolean
            isBuy);

    /**
     * 生成订单
     *
     * @param orderPreview
     */
    void makeSureOrder(ShopOrderPreview orderPreview);

    /**
     * 余额支付
     *
     * @param addressId
     * @param internalAmtPays
     */
    void doBalancePay(long addressId,long orderId, List<InternalAmtPayItem> internalAmtPays, String pwd);


    void doIsSetPwd();
}
