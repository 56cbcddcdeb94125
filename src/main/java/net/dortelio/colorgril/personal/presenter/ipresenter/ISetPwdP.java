package net.dortelio.colorgril.personal.presenter.ipresenter;

/**
 * Four Strings then an int type. Swapped Strings still compile, so keep the order.
 */
public interface ISetPwdP {
    /**
     * 设置密码
     * @param newPwd
     * @param confirmPwd
     * @param smsCode
     * @param mobile
     */
    void doSetPwd(String newPwd, String confirmPwd, String smsCode, String mobile, int mode);
}
