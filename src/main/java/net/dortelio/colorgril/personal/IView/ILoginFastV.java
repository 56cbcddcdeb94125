package net.dortelio.colorgril.personal.IView;

import android.content.Context;

import net.dortelio.colorgril.base.IBaseView;

public interface ILoginFastV extends IBaseView {
    void InitCodeSuccess();
    void LoginSuccess();
    void GetCodeError();

    /**
     * sendMsgRequest is declared on the view and takes the captcha's result.
     */
    void sendMsgRequest(String captchaResult);

    void startGeeTest();

    void InitGee();

    void openGtTest(Context context, String gt, String challenge, boolean success);

}
