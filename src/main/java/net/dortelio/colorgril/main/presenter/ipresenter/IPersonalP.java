/*
 * Presenter contract for the personal screen: user, account and seller status, messages, about-us
 * link, order counts and levels.
 */
package net.dortelio.colorgril.main.presenter.ipresenter;

public interface IPersonalP {

    void InitData();

    void getMessageInfo();

    void getUserInfo();

    void getAccountInfo();

    void getSellerStatus();

    void getAboutUsUrl();

    void doRealGet();

    void doMerOrderStatusCount();

    void doShopOrderStatusCount();

    void doUerLevels();
}
