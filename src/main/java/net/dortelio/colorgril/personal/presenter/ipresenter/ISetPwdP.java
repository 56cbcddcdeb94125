package net.dortelio.colorgril.personal.presenter.ipresenter;

/**
 * Four Strings then an int type. Swapped Strings still compile, so keep the order.
 */
public interface ISetPwdP {
    /**
     * 设置密码
     * @param oldPwd
     * @param newPwd
     * @param confirmPwd
     * @param vcode
     */
    void doSetPwd(String oldPwd, String newPwd, String confirmPwd, String vcode, int type);
}
