/*
 * Collects the old, new and repeated password and hands them to an EditPwdP presenter, which
 * reports back through EditSuccess. The "module" extra picks between the login and the payment
 * password, and the same mode value is passed on to the presenter. The three field values are
 * cached on every text change, so the confirm button sends whatever the fields held after the last
 * edit.
 */
package net.dortelio.colorgril.personal;

import android.view.View;
import android.widget.EditText;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.personal.IView.IEditPwdV;
import net.dortelio.colorgril.personal.presenter.EditPwdP;
import net.dortelio.colorgril.personal.presenter.ipresenter.IEditPwdP;
import net.dortelio.colorgril.utils.WWToast;

/**
 * <p>
 * 修改密码
 */
public class EditPwdActivity extends BaseActivity implements IEditPwdV {
    public static final int EDIT_LOGIN = 0;//修改登录密码
    public static final int EDIT_PAY = 1;//修改支付密码

    private IEditPwdP mEditPwdP;
    private String mPwdOldText;
    private String mPwdNewText;
    private String mPwdAgainText;
    private EditText mPwdOld;
    private EditText mPwdNew;
    private EditText mPwdAgain;
    private int mode;

    @Override
    public void initToolbar() {
        // The mode also sets the toolbar title; a value other than EDIT_LOGIN or EDIT_PAY leaves
        // InitToolbar uncalled here and is still passed on to the presenter.
        mode = getIntent().getIntExtra("module", -1);

        if (mode == EDIT_LOGIN) {
            InitToolbar(R.string.edit_login_psw, true, true, false, 0, false, 0, false, false);
        }
        if (mode == EDIT_PAY) {
            InitToolbar(R.string.edit_pay_psw, true, true, false, 0, false, 0, false, false);

        }
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_edit_pwd;
    }

    @Override
    public void initSuccessView() {
        findViewById(R.id.tv_alter_pwd_sure).setOnClickListener(this);
        mPwdOld = (EditText) findViewById(R.id.et_alter_pwd_old);
        mPwdNew = (EditText) findViewById(R.id.et_alter_pwd_new);
        mPwdAgain = (EditText) findViewById(R.id.et_alter_pwd_new_again);
        mPwdOld.addTextChangedListener(this);
        mPwdNew.addTextChangedListener(this);
        mPwdAgain.addTextChangedListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_alter_pwd_sure:
                // The presenter is created on the first confirm and reused afterwards.
                mEditPwdP = mEditPwdP == null ? new EditPwdP(this) : mEditPwdP;
                // If no field has ever changed, all three cached values are still null when they
                // are handed to the presenter.
                mEditPwdP.editPwd(mPwdOldText, mPwdNewText, mPwdAgainText, mode);
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        mPwdOldText = mPwdOld.getText().toString().trim();
        mPwdNewText = mPwdNew.getText().toString().trim();
        mPwdAgainText = mPwdAgain.getText().toString().trim();
    }

    @Override
    public void EditSuccess() {
        WWToast.showShort(R.string.set_succuss);
        finish();
    }
}
