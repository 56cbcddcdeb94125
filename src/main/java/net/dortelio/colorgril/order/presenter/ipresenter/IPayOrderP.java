/*
 * Contract that PayOrderP implements: setup, pay-way list, three kinds of payment request, account
 * loading, password check and setting the password.
 */
package net.dortelio.colorgril.order.presenter.ipresenter;

public interface IPayOrderP {
    void InitData(int busType);

    void getPayWayList(int busType);

    void goPay(String paycode, long[] orderIds);

    void doOrderPayGet(String paycode, long orderId);

    void goUpgradePay(String paycode,int level,long sellerId);

    void getAccountInfo();

    boolean doIsSetPwd();

    void setPayPsd(String payPsd);
}
