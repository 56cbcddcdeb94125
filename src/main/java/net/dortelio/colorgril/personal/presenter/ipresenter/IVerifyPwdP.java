/*
 * Presenter calls that take a password to submit a cash amount to a bank or pay an order from
 * balance.
 */
package net.dortelio.colorgril.personal.presenter.ipresenter;

public interface IVerifyPwdP {
    void doCashSubmit(String cashMoney, long bankId, String password, long agentId, int mode);
    void doBalanceOrderPay(long orderId, String payCode, String password);
}
