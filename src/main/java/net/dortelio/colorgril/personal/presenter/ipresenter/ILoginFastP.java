package net.dortelio.colorgril.personal.presenter.ipresenter;

public interface ILoginFastP {
    void loginFast(String mobile, String vcode);
    /**
     * The caller supplies the captcha's client id, challenge, seccode and validate on every call.
     */
    void loginSms(String mobile, String clientId, String challenge, String seccode, String validate);
}
