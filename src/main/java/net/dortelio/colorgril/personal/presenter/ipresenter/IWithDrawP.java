/*
 * Presenter calls for the withdraw screen: bank list, password-set check, allowed cash account,
 * and initial data.
 */
package net.dortelio.colorgril.personal.presenter.ipresenter;

public interface IWithDrawP {
    void doBankList();
    void doIsSetPwd();

    void doAllowCashAccount();

    void InitData();
}
