package net.dortelio.colorgril.personal.presenter.ipresenter;

public interface IVerifyPwdP {
    /**
     * amount is a String in both methods, but remark is a long here and a String below.
     */
    void doCashSubmit(String accountID, long orderId, String amount, long remark, int code);
    void doBalanceOrderPay(long orderId, String amount, String remark);
}
