/*
 * Presenter calls for settings: log out, fetch the latest version code, and ask whether a password
 * is set.
 */
package net.dortelio.colorgril.personal.presenter.ipresenter;

public interface ISettingP {
    /**
     * 退出登录
     */
    void doExit();
    void getLatestVerssionCode();

    void doIsSetPwd();


}
