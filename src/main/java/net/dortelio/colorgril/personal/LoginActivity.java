/*
 * Runs three screens in one layout: password login, SMS-code login, and a forgotten-password flow
 * that verifies a code and hands off to SetPwdActivity. setMode switches the visible rows, tab
 * colours, title and button text, and mMode decides what the code and confirm buttons do. For SMS
 * login the phone number and phone-state permission are checked first. A background task then asks
 * the Geetest server for a challenge, the captcha dialog runs, and its result JSON goes with the
 * phone to the fast-login presenter. The inputs feed cached trimmed strings through onTextChanged,
 * and a 60-second animator locks the code button after each sent code.
 */
package net.dortelio.colorgril.personal;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.geetest.android.sdk.Geetest;
import com.geetest.android.sdk.GtDialog;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.personal.IView.IGetCodeV;
import net.dortelio.colorgril.personal.IView.ILoginFastV;
import net.dortelio.colorgril.personal.IView.ILoginV;
import net.dortelio.colorgril.personal.presenter.GetCodeP;
import net.dortelio.colorgril.personal.presenter.LoginFastP;
import net.dortelio.colorgril.personal.presenter.LoginP;
import net.dortelio.colorgril.personal.presenter.ipresenter.IGetCodeP;
import net.dortelio.colorgril.personal.presenter.ipresenter.ILoginFastP;
import net.dortelio.colorgril.personal.presenter.ipresenter.ILoginP;
import net.dortelio.colorgril.utils.PermissionUtil;
import net.dortelio.colorgril.utils.WWToast;

/**
 * 登录：密码登录、短信验证码登录，以及忘记登录密码（输入验证码后进入SetPwdActivity 112）
 */
public class LoginActivity extends BaseActivity implements ILoginV, ILoginFastV, IGetCodeV, PermissionUtil.PermissionCallbacks {
    /**
     * 界面模式：密码登录、短信登录、找回密码
     */
    private static final int MODE_PWD = 0, MODE_SMS = 1, MODE_FORGET = 2;
    /**
     * 跳转到重置密码界面的RequestCode
     */
    public final int REQUEST_CODE_PSW = 112;
    /**
     * Read by onClick and leftIvOnClick to choose the action. Only setMode writes it.
     */
    private int mMode = MODE_PWD;
    private EditText mEtPhone, mEtPwd, mEtCode;
    private TextView mTvDoCode, mTvSure, mTvPwdTab, mTvSmsTab;
    private View mLlPwd, mLlCode, mLlTab;
    private ILoginP mLoginP;
    private ILoginFastP mLoginFastP;
    private IGetCodeP mGetCodeP;
    /**
     * Trimmed copies of the three inputs, refreshed on every text change. Each stays null until
     * some field first changes.
     */
    private String mPhoneText, mPwdText, mCodeText;
    /**
     * 验证码倒计时动画
     */
    private ValueAnimator mValueAnimator;

    @Override
    public void initToolbar() {
        InitToolbar(R.string.login, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initSuccessView() {
        mEtPhone = (EditText) findViewById(R.id.et_login_phone);
        mEtPwd = (EditText) findViewById(R.id.et_login_pwd);
        mEtCode = (EditText) findViewById(R.id.et_login_code);
        // All three fields register this activity as their watcher, so typing in any of them
        // refreshes all three cached strings in onTextChanged.
        mEtPhone.addTextChangedListener(this);
        mEtPwd.addTextChangedListener(this);
        mEtCode.addTextChangedListener(this);
        mLlTab = findViewById(R.id.ll_login_tab);
        mLlPwd = findViewById(R.id.ll_login_pwd);
        mLlCode = findViewById(R.id.ll_login_code);
        mTvPwdTab = (TextView) findViewById(R.id.tv_login_pwd_tab);
        mTvSmsTab = (TextView) findViewById(R.id.tv_login_sms_tab);
        mTvDoCode = (TextView) findViewById(R.id.tv_login_do_code);
        mTvSure = (TextView) findViewById(R.id.tv_login_sure);
        mTvPwdTab.setOnClickListener(this);
        mTvSmsTab.setOnClickListener(this);
        mTvDoCode.setOnClickListener(this);
        mTvSure.setOnClickListener(this);
        findViewById(R.id.tv_login_forget).setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
        initData();
    }

    @Override
    public void initData() {
        mLoginP = new LoginP(this);
        mLoginFastP = new LoginFastP(this);
        mGetCodeP = new GetCodeP(this);
        // The form is put in password mode before the saved-info request is made.
        setMode(MODE_PWD);
        mLoginP.InitInfo();
    }

    /**
     * 切换界面模式
     */
    private void setMode(int mode) {
        mMode = mode;
        // Forgotten-password mode has no tabs, so the tab row is hidden and the title changes.
        if (mode == MODE_FORGET) {
            mCenterText.setText(R.string.find_pwd);
            hideView(mLlTab);
        } else {
            mCenterText.setText(R.string.login);
            showView(mLlTab);
        }
        // SMS mode and forgotten-password mode both use the code row. Only password mode shows the
        // password row.
        if (mode == MODE_PWD) {
            showView(mLlPwd);
            hideView(mLlCode);
        } else {
            hideView(mLlPwd);
            showView(mLlCode);
        }
        mTvPwdTab.setTextColor(getResources().getColor(mode == MODE_PWD ? R.color.main_color : R.color.main_jet_black));
        mTvSmsTab.setTextColor(getResources().getColor(mode == MODE_SMS ? R.color.main_color : R.color.main_jet_black));
        mTvSure.setText(mode == MODE_FORGET ? R.string.next_step : R.string.login);
    }

    @Override
    public void leftIvOnClick() {
        // 找回密码时返回登录，否则关闭
        if (mMode == MODE_FORGET) {
            setMode(MODE_PWD);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_login_pwd_tab:
                setMode(MODE_PWD);
                break;
            case R.id.tv_login_sms_tab:
                setMode(MODE_SMS);
                break;
            case R.id.tv_login_forget:
                setMode(MODE_FORGET);
                break;
            case R.id.tv_login_register:
                intent(this, RegisterActivity.class);
                break;
            case R.id.tv_login_do_code:
                if (mMode == MODE_FORGET) {
                    // In forgotten-password mode the code is requested directly. For SMS login the
                    // request first passes the phone check and captcha in InitGee.
                    mGetCodeP.getCode(mPhoneText, 112);
                } else {
                    InitGee();
                }
                break;
            case R.id.tv_login_sure:
                if (mMode == MODE_PWD) {
                    mLoginP.login(mPhoneText, mPwdText);
                } else if (mMode == MODE_SMS) {
                    mLoginFastP.loginFast(mPhoneText, mCodeText);
                } else {
                    // mPhoneText is null until the phone field has changed, so an empty string is
                    // sent instead.
                    mGetCodeP.verifyCode(mPhoneText == null ? "" : mPhoneText, mCodeText, 112);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // All three values are re-read whichever field fired, since the callback does not say
        // which one changed.
        mPhoneText = mEtPhone.getText().toString().trim();
        mPwdText = mEtPwd.getText().toString().trim();
        mCodeText = mEtCode.getText().toString().trim();
    }

    @Override
    public void InitInfoSuccess(String phone) {
        mEtPhone.setText(phone);
        // Puts the cursor after the last digit. phone must be non-null because its length is read.
        mEtPhone.setSelection(phone.length());
    }

    @Override
    public void LoginSuccess(String data) {

    }

    /**
     * 用户信息已保存，登录完成
     */
    @Override
    public void UerInfoSuccess(User user) {
        // In the shown code this is the only place that sets RESULT_OK for the caller.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 短信登录成功，再取用户信息
     */
    @Override
    public void LoginSuccess() {
        // The session id is read from the application at call time. Once the user info arrives,
        // UerInfoSuccess closes the screen.
        mLoginP.getUserInfo(BeautyApplication.getInstance().getSessionId());
    }

    @Override
    public void InitCodeSuccess() {
        // Uses the same countdown as GetCodeSuccess.
        GetCodeSuccess();
    }

    @Override
    public void GetCodeSuccess() {
        // The button stays disabled until the countdown reaches 0 or GetCodeError enables it
        // again.
        mTvDoCode.setEnabled(false);
        WWToast.showShort(R.string.send_success);
        // Counts from 60 down to 0 at a linear rate over 60000 ms, so the value drops by about one
        // per second. For example, 15 seconds in, the label shows 45 followed by the resend text.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(60, 0);
        valueAnimator.setDuration(60000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTvDoCode.setText(animation.getAnimatedValue() + "秒后重发");
                // Only the final value 0 enables the button again and restores its original label.
                if ((int) animation.getAnimatedValue() == 0) {
                    mTvDoCode.setEnabled(true);
                    mTvDoCode.setText(R.string.do_code);
                }
            }
        });
        valueAnimator.start();
        // Kept so that onDestroy can cancel it.
        mValueAnimator = valueAnimator;
    }

    @Override
    public void GetCodeError() {
        mTvDoCode.setEnabled(true);
    }

    /**
     * 验证码格式正确，去设置新密码
     */
    @Override
    public void VerifyCodeSuccess() {
        // Passes the verified code and the phone to SetPwdActivity. REQUEST_CODE_PSW routes its
        // result back to onActivityResult.
        intentForResult(this, SetPwdActivity.class, mCodeText, mPhoneText, 112, REQUEST_CODE_PSW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 新密码设置成功，回到密码登录
        if (requestCode == REQUEST_CODE_PSW && resultCode == RESULT_OK) {
            // Clearing these fields also refreshes the cached strings through the text watcher.
            mEtPwd.setText("");
            mEtCode.setText("");
            setMode(MODE_PWD);
        }
    }

    @Override
    public void InitGee() {
        // Only an 11-character phone passes. No other format check is made here.
        if (TextUtils.isEmpty(mPhoneText) || mPhoneText.length() != 11) {
            WWToast.showShort(R.string.phone_num_error);
            return;
        }
        // startGeeTest runs at once if READ_PHONE_STATE is already held. Otherwise it runs after
        // the permission result reaches onPermissionsGranted.
        if (PermissionUtil.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            startGeeTest();
        } else {
            PermissionUtil.requestPermissions(this, 1111, Manifest.permission.READ_PHONE_STATE);
        }
    }

    //获取极验验证信息
    @Override
    public void startGeeTest() {
        mGtAppDlgTask = new GtAppDlgTask();
        mGtAppDlgTask.execute();
        // The wait dialog is shown only while the activity is not finishing. Cancelling it closes
        // the captcha's read connection and stops a server check that is still running.
        if (!isFinishing()) {
            showWaitDialog();
            mDialog_wait.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mGtAppDlgTask.getStatus() == AsyncTask.Status.RUNNING) {
                        captcha.cancelReadConnection();
                        mGtAppDlgTask.cancel(true);
                    }
                }
            });
        }
        // Sets a five-second limit for the captcha's network reads. On a read timeout the task is
        // cancelled and the wait dialog closed.
        captcha.setTimeout(5000);
        captcha.setGeetestListener(new Geetest.GeetestListener() {
            @Override
            public void readContentTimeout() {
                mGtAppDlgTask.cancel(true);
                dismissWaitDialog();
                // runOnUiThread makes the toast run on the main thread whichever thread delivers
                // the timeout.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WWToast.showShort(R.string.get_params_time_out);
                    }
                });
            }

            @Override
            public void submitPostDataTimeout() {
                WWToast.showShort(R.string.commit_verify_time_out);
            }
        });
    }

    //正式打开极验验证
    @Override
    public void openGtTest(Context ctx, String geetestId, String resultChallenge, boolean resultSuccess) {
        // The id, challenge and success flag come from the captcha object after checkServer
        // returned true.
        GtDialog dialog = new GtDialog(ctx, R.style.DialogStyle, geetestId, resultChallenge, resultSuccess);
        dialog.setGtListener(new GtDialog.GtListener() {

            @Override
            public void gtResult(boolean success, String result) {
                // On success the result string is the JSON that sendMsgRequest reads. On failure
                // the task is cancelled.
                if (success) {
                    sendMsgRequest(result);
                } else {
                    mGtAppDlgTask.cancel(true);
                    WWToast.showShort(R.string.verify_fail);
                }
            }

            @Override
            public void gtCallClose() {

            }

            @Override
            public void gtCallReady(Boolean status) {
                // The wait dialog stays up until the captcha reports that it is ready. A false
                // status means it did not load.
                dismissWaitDialog();
                if (!status) {
                    mGtAppDlgTask.cancel(true);
                    WWToast.showShort(R.string.verify_load_time_out);
                }
            }

            @Override
            public void gtError() {
                dismissWaitDialog();
                mGtAppDlgTask.cancel(true);
                WWToast.showShort(R.string.error_happen);
            }
        });
    }

    /**
     * One captcha object per activity, shared by the background task, the dialog callbacks and
     * sendMsgRequest, which also reads its client id.
     */
    private Geetest captcha = new Geetest(ApiUser.getGeeValid(), ApiUser.getGeeValid());
    private GtAppDlgTask mGtAppDlgTask;

    // 异步任务来请求数据
    class GtAppDlgTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread. The boolean reports whether the captcha server answered.
            return captcha.checkServer();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // getSuccess() false opens the captcha in its failback mode.
                openGtTest(LoginActivity.this, captcha.getGt(), captcha.getChallenge(), captcha.getSuccess());
            } else {
                dismissWaitDialog();
                WWToast.showShort(R.string.server_exception);
            }
        }
    }

    @Override
    public void sendMsgRequest(String result) {
        JSONObject res_json = (JSONObject) JSONObject.parse(result);
        // The result must carry the geetest_challenge, geetest_seccode and geetest_validate keys.
        // The phone and the captcha client id are sent along with them.
        mLoginFastP.loginSms(mPhoneText, captcha.getClientId(), res_json.getString("geetest_challenge"), res_json.getString("geetest_seccode"), res_json.getString("geetest_validate"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionUtil, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        startGeeTest();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Without the permission the captcha never starts, so no login code is sent.
        WWToast.showShort(R.string.permission_deny_cannot_open_verify);
    }

    @Override
    protected void onDestroy() {
        if (mValueAnimator != null) {
            // Stops the countdown so its listener no longer updates the button once the activity
            // is gone.
            mValueAnimator.cancel();
        }
        super.onDestroy();
    }
}
