package net.dortelio.colorgril.personal.presenter.ipresenter;

public interface ILoginFastP {
    void loginFast(String mobile, String vcode);
    /**
     * The caller supplies app, key and secret on every loginSms call.
     */
    void loginSms(String mobile, String codeType, String app, String key, String secret);
}
