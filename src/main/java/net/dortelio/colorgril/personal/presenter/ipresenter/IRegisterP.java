package net.dortelio.colorgril.personal.presenter.ipresenter;

/**
 * 描述：注册
 */
public interface IRegisterP {
    /**
     * Eight String arguments, so keep this order; swapped arguments still compile.
     */
    void doRegister(String userAccount, String password, String confirmPwd, String vCode, String alias, String app, String key, String secret);
    void getRegisterProtocolUrl();
    void getUserInfo(String UserId);

    void registerSms(String mobile, String codeType, String app, String key, String secret);

}
