/*
 * Presenter contract for loading user levels and the current user's info.
 */
package net.dortelio.colorgril.my.presenter.ipresenter;

public interface IMyUpgradeP {
    void doUerLevels();

    void getUserInfo();
}
