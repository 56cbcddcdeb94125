/*
 * Presenter calls to request a verification code for a mobile and to check one.
 */
package net.dortelio.colorgril.personal.presenter.ipresenter;

public interface IGetCodeP {
    void getCode(String mobile, int code);// 获取验证码
    void verifyCode(String mobile, String code, int action);// 验证验证码
}
