/*
 * Presenter contract with a single call that loads share content.
 */
package net.dortelio.colorgril.my.presenter.ipresenter;

public interface IShareP {
    void getShareContent();
}
