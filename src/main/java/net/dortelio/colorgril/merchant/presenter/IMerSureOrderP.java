/*
 * Presenter contract for order confirmation: payment password check, default address lookup and
 * order preview.
 */
package net.dortelio.colorgril.merchant.presenter;

public interface IMerSureOrderP {
    /**
     * 是否设置支付密码
     */
    void doIsSetPwd();

    /**
     * 获取默认地址
     */
    void doDefaultAddressGet();
    /**
     * 购物车调用,获取可发送的第三方
     * 
     * @param sellerId
     */
    void doOrderPreview(long sellerId);
}
