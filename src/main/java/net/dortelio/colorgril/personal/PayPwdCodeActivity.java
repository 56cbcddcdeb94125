/*
 * Lets the user request a verification code for the phone number stored in SharedPreferenceUtils
 * and submit it, as the first step of setting or recovering the payment password. The "module"
 * extra, stored in mode, chooses the title (127 for set, 111 for find) and is passed on to
 * SetPwdActivity. GetCodeP sends and checks the code and answers through the IGetCodeV callbacks.
 * A successful send starts a 60-second countdown on the send button, and a successful check opens
 * SetPwdActivity for a result; when that screen returns OK, this one finishes too.
 */
package net.dortelio.colorgril.personal;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.personal.IView.IGetCodeV;
import net.dortelio.colorgril.personal.presenter.GetCodeP;
import net.dortelio.colorgril.personal.presenter.ipresenter.IGetCodeP;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.utils.WWToast;

/**
 * 设置支付密码 和找回密码 输入验证码界面
 */
public class PayPwdCodeActivity extends BaseActivity implements IGetCodeV {
    /**
     * 验证码输入框、提示手机号
     */
    private EditText mEtCode;
    private TextView mTvPhone;
    private TextView mTvDoCode;
    /**
     * 获取验证码的界面P
     */
    private IGetCodeP mGetCodeP;
    /**
     * 获取验证码的手机号码
     */
    private String mPhone;
    /**
     * 保存用户输入的数字验证码
     */
    private String mCodeText;

    /**
     * 跳转到重置密码界面的RequestCode
     */
    public final int REQUEST_CODE_PSW = 111;
    /**
     * 界面Mode状态(用于Activity复用)
     */
    private int mode;
    /**
     * 验证码倒计时动画
     */
    private ValueAnimator mValueAnimator;

    @Override
    public void initToolbar() {
        // Any value other than 127 or 111 skips InitToolbar here.
        mode = getIntent().getIntExtra("module", -1);
        if (mode == 127) {
            InitToolbar(R.string.set_pay_pwd, true, true, false, 0, false, 0, false, false);
        } else if (mode == 111) {
            InitToolbar(R.string.find_pay_pwd, true, true, false, 0, false, 0, false, false);
        }
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_pay_pwd_code;
    }


    @Override
    public void initSuccessView() {
        mEtCode = (EditText) findViewById(R.id.et_pay_pwd_code);
        // The activity is the TextWatcher, so onTextChanged keeps mCodeText in step with the
        // field.
        mEtCode.addTextChangedListener(this);
        mTvPhone = (TextView) findViewById(R.id.tv_pay_pwd_phone);
        mTvDoCode = (TextView) findViewById(R.id.tv_pay_do_code);
        mTvDoCode.setOnClickListener(this);
        findViewById(R.id.tv_pay_pwd_code_sure).setOnClickListener(this);
        //  初始化数据
        initData();
    }

    @Override
    public void initData() {
        mPhone = SharedPreferenceUtils.getInstance().getPhoneNum();
        mTvPhone.setText(mPhone);
        //  创建获取验证码的P
        mGetCodeP = (mGetCodeP == null ? new GetCodeP(this) : mGetCodeP);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_pay_do_code:
                //  获取验证码
                mTvDoCode.setEnabled(false);
                mGetCodeP.getCode(mPhone, 111);
                break;
            case R.id.tv_pay_pwd_code_sure:
                //  验证验证码
                mGetCodeP.verifyCode(mPhone, mCodeText, 111);
                break;
        }
    }

    @Override
    public void GetCodeSuccess() {
        WWToast.showShort(R.string.send_success);
        // Counts 60 down to 0 linearly over 60000 ms, about one step per second; 15 seconds in,
        // the button shows 45 seconds remaining.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(60, 0);
        valueAnimator.setDuration(60 * 1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTvDoCode.setText(animation.getAnimatedValue() + "秒后重发");
                // ofInt makes the animated value an Integer; at 0 the button is re-enabled and
                // gets its original label back.
                if ((int) animation.getAnimatedValue() == 0) {
                    mTvDoCode.setEnabled(true);
                    mTvDoCode.setText(R.string.do_code);
                }
            }
        });
        valueAnimator.start();
        // Kept so onDestroy can cancel the countdown.
        mValueAnimator = valueAnimator;
    }

    @Override
    public void GetCodeError() {
        /**
         * 发送失败允许再次请求
         */
        mTvDoCode.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the reset screen closes this one; backing out of the reset screen
        // leaves the user here to try again.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PSW) {
            finish();
        }
    }

    /**
     * 显示重置密码界面
     */
    @Override
    public void VerifyCodeSuccess() {
        // Passes the entered code, the phone number and the mode so the reset screen can finish
        // the same flow.
        intentForResult(this, SetPwdActivity.class, mCodeText, mPhone, mode, REQUEST_CODE_PSW);
    }

    /**
     * 输入监听
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Reads the EditText itself rather than s and trims it, so spaces around the code are not
        // sent.
        mCodeText = mEtCode.getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops update callbacks from writing to the button after the activity is
        // destroyed.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        super.onDestroy();
    }

}
