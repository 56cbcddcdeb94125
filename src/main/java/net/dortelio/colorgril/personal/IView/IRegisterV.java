/*
 * View contract for registration: receiving the User and protocol text, confirming registration,
 * reporting code request outcomes, and hooks for a captcha step whose result is passed to
 * sendMsgRequest.
 */
package net.dortelio.colorgril.personal.IView;

import android.content.Context;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.User;

public interface IRegisterV extends IBaseView {
    void UerInfoSuccess(User user);

    void InitRegisterProtocolSuccess(String protocol);
    void InitRegisterSuccess();

    void GetCodeSuccess();
    void GetCodeError();

    void sendMsgRequest(String captchaResult);

    void startGeeTest();

    void InitGee();

    /**
     * Mirrors ILoginFastV.openGtTest. Both also share sendMsgRequest, startGeeTest and InitGee.
     */
    void openGtTest(Context context, String gt, String challenge, boolean success);
}
