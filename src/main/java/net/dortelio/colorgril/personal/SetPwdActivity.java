/*
 * Collects a new password and its confirmation, then submits both with the verification code,
 * phone and mode from the launching Intent to SetPwdP. The mode (112, 111 or 127) only chooses the
 * toolbar title, and any other value leaves the toolbar uninitialised here. Success returns
 * RESULT_OK to the caller, while failure just closes the screen.
 */
package net.dortelio.colorgril.personal;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.personal.IView.ISetPwdV;
import net.dortelio.colorgril.personal.presenter.SetPwdP;
import net.dortelio.colorgril.personal.presenter.ipresenter.ISetPwdP;

public class SetPwdActivity extends BaseActivity implements ISetPwdV{
    private ISetPwdP mSetPwdP;
    private EditText mEtPwd, mEtRePwd;
    private String mCode, mPhone, mPwdText, mRePwdText;
    private int mode;
    @Override
    public void initToolbar() {
        // The Intent extras are read here, and mode defaults to -1 when "module" is absent, which
        // matches none of the title branches.
        mCode = getIntent().getStringExtra("code");
        mode = getIntent().getIntExtra("module",-1);
        mPhone = getIntent().getStringExtra("phone");
        if (mode == 112){
            InitToolbar(R.string.find_pwd, true, false,false,0,false,0,false,false);
        }else if (mode == 111){
            InitToolbar(R.string.find_pay_pwd, true, false,false,0,false,0,false,false);
        }else if (mode == 127){
            InitToolbar(R.string.set_pay_pwd, true, false,false,0,false,0,false,false);
        }
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    public void initSuccessView() {
        mEtPwd = (EditText) findViewById(R.id.et_set_pwd_new);
        mEtRePwd = (EditText) findViewById(R.id.et_set_pwd_new_again);
        // Both fields share one watcher, so any edit refreshes both cached strings.
        mEtPwd.addTextChangedListener(this);
        mEtRePwd.addTextChangedListener(this);

        findViewById(R.id.tv_set_pwd_sure).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_set_pwd_sure:
                // The presenter is created on the first tap and reused; the strings stay null if
                // their fields were never edited.
                mSetPwdP = mSetPwdP == null ? new SetPwdP(this) : mSetPwdP;
                mSetPwdP.doSetPwd(mPwdText, mRePwdText,mCode,mPhone,mode);
                break;
            default:
                break;
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        mPwdText = mEtPwd.getText().toString().trim();
        mRePwdText = mEtRePwd.getText().toString().trim();

    }

    @Override
    public void InitSetPwdSuccess() {
        // RESULT_OK tells the launching screen the password was set; InitSetPwdError finishes
        // without a result, so the caller receives the default RESULT_CANCELED.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void InitSetPwdError() {
        finish();
    }
}
