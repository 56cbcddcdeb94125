/*
 * Presenter calls for sign-up: register with phone, password, code, recommend code and region ids,
 * fetch the protocol URL and user info, and request an SMS with captcha results.
 */
package net.dortelio.colorgril.personal.presenter.ipresenter;

/**
 * 描述：注册
 */
public interface IRegisterP {
    void doRegister(String usualArea, String phone, String password, String code, String recommendCode, String provinceId, String cityId, String countyId);
    void getRegisterProtocolUrl();
    void getUserInfo(String UserId);

    void registerSms(String mobile, String clientId, String challenge, String seccode, String validate);

}
