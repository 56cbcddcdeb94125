/*
 * Drives the account screens end to end against the test backend. openLogin reaches the login
 * screen through the home page's message icon, and each test types into views by id and clicks. It
 * then checks both the app's state (BeautyApplication's user id and login flag, the stored
 * nickname) and the backend's users collection and sent SMS codes. SMS codes are never guessed: a
 * test reads the one the backend recorded in smsCodes after sendCode has waited for it. The
 * "checks" tests walk a screen's validation in order, fixing only the field that failed, so the
 * next message in the screen's order must appear.
 */
package net.dortelio.colorgril.personal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.geetest.android.sdk.Geetest;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.WebViewActivity;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.personal.RegisterActivity;
import net.dortelio.colorgril.personal.SetPwdActivity;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

/**
 * Log in with a password or an SMS code, register, read the protocol, reset a forgotten
 * password; each from the app's start through a login gate.
 */
public class AccountTest extends AccountTestCase {

    @Test
    public void logsInWithPhoneAndPasswordAndRemembersThePhone() {
        final LoginActivity login = openLogin();
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_pwd, "abc123");
        // The backend's Login route finds the user by Mobile and compares Password; user 1 holds
        // this phone and abc123, which forgottenPasswordChecks also reads back from the backend.
        click(login, R.id.tv_login_sure);
        // Waiting for the screen to finish covers the network round trip before the app's state is
        // read.
        waitFor(() -> login.isFinishing());
        assertEquals(1, BeautyApplication.getInstance().getUserId_2());
        assertEquals("小美", SharedPreferenceUtils.getInstance().getNickname());
        assertTrue(BeautyApplication.getInstance().isLogin());

        // logOutLocally clears the stored login data and the application's state without calling
        // the backend; a new login screen must still show the phone, so the remembered phone has
        // to survive that clearing.
        logOutLocally();
        assertEquals("13800000001", text(openLogin(), R.id.et_login_phone));
    }

    @Test
    public void passwordLoginChecks() {
        LoginActivity login = openLogin();
        // With both fields empty the phone is reported first; each following step fills one more
        // field.
        toast(login, R.id.tv_login_sure, R.string.please_input_account);
        type(login, R.id.et_login_phone, "13800000001");
        toast(login, R.id.tv_login_sure, R.string.please_input_password);
        // Five characters are refused on the screen; the six-character password below passes that
        // check and reaches the backend, whose Login route rejects it as wrong.
        type(login, R.id.et_login_pwd, "abc12");
        toast(login, R.id.tv_login_sure, R.string.pwd_input_error);
        type(login, R.id.et_login_pwd, "abc124");
        click(login, R.id.tv_login_sure);
        waitForToast("账号或密码错误");
        // A backend error leaves the screen open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void logsInWithAnSmsCode() {
        final LoginActivity login = openLogin();
        // The SMS tab reuses the phone field and adds the code field and its send button.
        click(login, R.id.tv_login_sms_tab);
        type(login, R.id.et_login_phone, "13800000002");
        // sendCode grants the phone-state permission, clicks the button, then waits until the
        // backend holds a code for this phone and the send-success toast shows.
        sendCode(login, R.id.tv_login_do_code, "13800000002");
        type(login, R.id.et_login_code, backend.smsCodes.get("13800000002"));
        click(login, R.id.tv_login_sure);
        waitFor(() -> login.isFinishing());
        // User 2 is the account the SmsLogin route finds for 13800000002.
        assertEquals(2, BeautyApplication.getInstance().getUserId_2());
        assertTrue(BeautyApplication.getInstance().isLogin());
    }

    @Test
    public void smsLoginChecks() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_login_sms_tab);
        toast(login, R.id.tv_login_sure, R.string.please_input_account);
        // Ten digits: the phone format is checked on the send-code button, while the sure button
        // above only checked for a missing phone or code.
        type(login, R.id.et_login_phone, "1380000000");
        toast(login, R.id.tv_login_do_code, R.string.phone_num_error);
        type(login, R.id.et_login_phone, "13800000002");
        toast(login, R.id.tv_login_sure, R.string.please_input_sms);
        // A six-digit code that was never sent passes the screen and fails the backend's checkSms,
        // which gives 验证码错误.
        type(login, R.id.et_login_code, "000000");
        click(login, R.id.tv_login_sure);
        waitForToast("验证码错误");
        // A phone without an account gets Data false and the backend's Message.
        grantPhoneState();
        type(login, R.id.et_login_phone, "13900000000");
        click(login, R.id.tv_login_do_code);
        waitForToast("该手机号尚未注册");
        // The LoginSms route answers before sendSms when the phone is unknown, and nothing earlier
        // in this test sent a code, so the map stays empty.
        assertTrue(backend.smsCodes.isEmpty());
    }

    @Test
    public void registersWithAreaCodeAndReferrer() {
        RegisterActivity register = openRegister();
        // pickArea confirms the picker's first entries, which give this province, city and
        // district.
        pickArea(register);
        assertEquals("浙江省 杭州市 西湖区", text(register, R.id.tv_usual_area));
        type(register, R.id.et_register_mobile, "13900000009");
        type(register, R.id.et_register_pwd, "abc12345");
        sendCode(register, R.id.tv_register_do_code, "13900000009");
        type(register, R.id.et_register_code, backend.smsCodes.get("13900000009"));
        // The Register route looks the referrer up by InviterNo and stores that user's id as
        // InviterId; the assertion below expects this phone to resolve to user 1.
        type(register, R.id.et_recommend_code, "13800000001");
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        click(register, R.id.tv_register_sure);
        // The Register route names the user from the phone: the first three digits, four stars,
        // then the digits from index 7, so 13900000009 gives 139****0009, which the app stores as
        // the nickname.
        waitFor(() -> "139****0009".equals(SharedPreferenceUtils.getInstance().getNickname()));
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // The inserted record keeps the password as sent, the referrer's id as a string, and the
        // area name areaName joins from the three region ids.
        JSONObject user = backend.db.find("users", "Mobile", "13900000009");
        assertEquals("abc12345", user.getString("Password"));
        assertEquals("1", user.getString("InviterId"));
        assertEquals("浙江省 杭州市 西湖区", user.getString("AreaName"));
        // The app's user id must be the one nextId gave the new record.
        assertEquals(user.getLongValue("UserId"), BeautyApplication.getInstance().getUserId_2());
        assertTrue(BeautyApplication.getInstance().isLogin());
    }

    /** After a captcha read times out the code can be asked for again; the failback mode still opens the captcha. */
    @Test
    public void registerCodeAfterACaptchaTimeoutAndInFailbackMode() throws Exception {
        RegisterActivity register = openRegister();
        type(register, R.id.et_register_mobile, "13900000009");
        // The screen's private captcha field is replaced through reflection so the test decides
        // how the captcha answers.
        Field captcha = RegisterActivity.class.getDeclaredField("captcha");
        captcha.setAccessible(true);
        captcha.set(register, new Geetest(ApiUser.getGeeValid(), ApiUser.getGeeValid()) {
            // checkServer spins until the screen sets the listener from another thread; volatile
            // makes that write visible to the loop.
            private volatile GeetestListener listener;
            // Only the first checkServer call fakes a timeout; later calls go to the library's own
            // check.
            private boolean timedOut;

            @Override
            public void setGeetestListener(GeetestListener listener) {
                this.listener = listener;
                super.setGeetestListener(listener);
            }

            @Override
            public boolean checkServer() {
                if (timedOut) return super.checkServer();
                timedOut = true;
                // The screen sets its listener after starting the read, well within the timeout.
                while (listener == null) Thread.yield();
                // The timeout goes through the screen's own listener, which shows
                // get_params_time_out and, as the second request proves, leaves the code button
                // usable.
                listener.readContentTimeout();
                return false;
            }

            // Always answering false sets up the failback mode the test's name refers to.
            @Override
            public boolean getSuccess() {
                return false;
            }
        });
        grantPhoneState();
        click(register, R.id.tv_register_do_code);
        waitForToast(R.string.get_params_time_out);
        // This second request reaches the library's checkServer and must still bring a code.
        sendCode(register, R.id.tv_register_do_code, "13900000009");
    }

    @Test
    public void registerChecksInOrder() {
        RegisterActivity register = openRegister();
        // The agreement box is checked before any field, even with all of them empty.
        toast(register, R.id.tv_register_sure, R.string.please_check_agreement);
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        toast(register, R.id.tv_register_sure, R.string.please_select_usual_area);
        pickArea(register);
        toast(register, R.id.tv_register_sure, R.string.please_input_account);
        type(register, R.id.et_register_mobile, "1390000000");
        toast(register, R.id.tv_register_sure, R.string.phone_num_error);
        type(register, R.id.et_register_mobile, "13900000009");
        // Letters only break the password rule; "abc12345" mixes letters and digits and passes.
        type(register, R.id.et_register_pwd, "abcdefg");
        toast(register, R.id.tv_register_sure, R.string.reset_pwd_regular_tips);
        type(register, R.id.et_register_pwd, "abc12345");
        toast(register, R.id.tv_register_sure, R.string.please_input_verification_code);
        // Five digits are refused on the screen; six reach the backend, whose checkSms fails
        // because no code was sent for this phone.
        type(register, R.id.et_register_code, "12345");
        toast(register, R.id.tv_register_sure, R.string.code_input_error);
        type(register, R.id.et_register_code, "123456");
        click(register, R.id.tv_register_sure);
        waitForToast("验证码错误");
        // A phone that has an account gets no code.
        type(register, R.id.et_register_mobile, "13800000001");
        grantPhoneState();
        // The RegisterSms route passes the captcha, then answers false with the message instead of
        // sending a code.
        click(register, R.id.tv_register_do_code);
        waitForToast("该手机号已注册");
        // The users collection must still hold three records, so neither refused attempt inserted
        // a user.
        assertEquals(3, backend.db.list("users").size());
    }

    @Test
    public void readsTheRegistrationProtocol() throws Exception {
        RegisterActivity register = openRegister();
        TextView agreement = (TextView) register.findViewById(R.id.tv_register_agreement);
        // The first clickable span starts at the protocol's title and runs to the end of the text,
        // as the next line asserts.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals("《用户注册协议书》", agreement.getText().subSequence(((Spanned) agreement.getText()).getSpanStart(links[0]), agreement.length()).toString());
        // Calling the span's onClick is how the test taps the link.
        links[0].onClick(agreement);
        WebViewActivity web = startNext(register, WebViewActivity.class);
        assertEquals(register.getString(R.string.register_protocol), text(web, R.id.tv_center));
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The Variable/UserProtocol route builds this address from the page path, and only when
        // the backend has that page.
        assertEquals("http://api.example/Page/UserProtocol.html", url);
        // The page is fetched for real; the \A delimiter makes the scanner return the whole stream
        // as one token.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("用户注册协议书"));
        }
    }

    @Test
    public void resetsAForgottenPasswordAndLogsInWithIt() {
        final LoginActivity login = openLogin();
        // The same LoginActivity switches to find-password mode, shown by its title, rather than
        // opening another screen.
        click(login, R.id.tv_login_forget);
        assertEquals(login.getString(R.string.find_pwd), text(login, R.id.tv_center));
        type(login, R.id.et_login_phone, "13800000001");
        // The LogPsdForgetSms route checks no captcha, so the test skips sendCode and waits on the
        // backend's codes directly.
        click(login, R.id.tv_login_do_code);
        waitFor(() -> backend.smsCodes.containsKey("13800000001"));
        type(login, R.id.et_login_code, backend.smsCodes.get("13800000001"));
        // The code is not checked here: sure opens SetPwdActivity for a result, and the backend
        // checks the code only when the new password is sent.
        click(login, R.id.tv_login_sure);
        // The intent is peeked before startNext takes it, because receiveResult below must name
        // the request it answers.
        Intent next = shadowOf(login).peekNextStartedActivityForResult().intent;
        final SetPwdActivity setPwd = startNext(login, SetPwdActivity.class);
        assertEquals(login.getString(R.string.find_pwd), text(setPwd, R.id.tv_center));
        type(setPwd, R.id.et_set_pwd_new, "newpwd1");
        type(setPwd, R.id.et_set_pwd_new_again, "newpwd1");
        click(setPwd, R.id.tv_set_pwd_sure);
        waitFor(() -> setPwd.isFinishing());
        assertToast(R.string.set_success);
        assertEquals("newpwd1", backend.db.find("users", "UserId", 1).getString("Password"));

        // A RESULT_OK answer brings the screen back to login mode; the test types only the
        // password, relying on the phone field still holding 13800000001.
        shadowOf(login).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(login.getString(R.string.login), text(login, R.id.tv_center));
        type(login, R.id.et_login_pwd, "newpwd1");
        click(login, R.id.tv_login_sure);
        waitFor(() -> login.isFinishing());
        assertEquals(1, BeautyApplication.getInstance().getUserId_2());
    }

    @Test
    public void forgottenPasswordChecks() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_login_forget);
        type(login, R.id.et_login_phone, "13900000000");
        // The LogPsdForgetSms route throws for a phone with no account, and the screen shows its
        // message.
        click(login, R.id.tv_login_do_code);
        waitForToast("该手机号尚未注册");
        type(login, R.id.et_login_phone, "13800000001");
        toast(login, R.id.tv_login_sure, R.string.please_input_verification_code);
        type(login, R.id.et_login_code, "12345");
        toast(login, R.id.tv_login_sure, R.string.code_input_error);
        // A never-sent code still opens the password screen, since the code travels only with the
        // new password.
        type(login, R.id.et_login_code, "000000");
        click(login, R.id.tv_login_sure);
        final SetPwdActivity setPwd = startNext(login, SetPwdActivity.class);
        toast(setPwd, R.id.tv_set_pwd_sure, R.string.input_new_passwrod);
        type(setPwd, R.id.et_set_pwd_new, "newpwd1");
        toast(setPwd, R.id.tv_set_pwd_sure, R.string.input_new_passwrod_again);
        type(setPwd, R.id.et_set_pwd_new_again, "newpwd2");
        toast(setPwd, R.id.tv_set_pwd_sure, R.string.psw_check_different);
        // Digits only break the password rule.
        type(setPwd, R.id.et_set_pwd_new, "123456");
        type(setPwd, R.id.et_set_pwd_new_again, "123456");
        toast(setPwd, R.id.tv_set_pwd_sure, R.string.reset_pwd_regular_tips);
        // No code was sent to this phone: the backend refuses and the screen closes without a result.
        type(setPwd, R.id.et_set_pwd_new, "newpwd1");
        type(setPwd, R.id.et_set_pwd_new_again, "newpwd1");
        click(setPwd, R.id.tv_set_pwd_sure);
        waitFor(() -> setPwd.isFinishing());
        // The refusal finishes the screen, so the backend's message is read as the latest toast.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(setPwd).getResultCode());
        assertEquals("abc123", backend.db.find("users", "UserId", 1).getString("Password"));
    }
}
