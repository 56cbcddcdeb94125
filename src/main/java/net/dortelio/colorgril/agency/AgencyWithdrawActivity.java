/*
 * Runs the agency withdrawal form: on setup the presenter loads the user's agencies, bank cards
 * and whether a payment password exists, and its callbacks fill the fields that commit later
 * checks. Picking an agency asks the presenter for that agency's withdrawable amount, which sets
 * mCanDrawMoney and mTotalAmt. A card comes either from the first bank in the loaded list or from
 * BankActivity through request 996. commit passes the amount, card FlowId and AgentId to
 * VerifyPwdActivity under request 999, and a successful result shows a dialog that closes the
 * screen with RESULT_OK.
 */
package net.dortelio.colorgril.agency;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.agency.presenter.AgencyWithdrawP;
import net.dortelio.colorgril.agency.presenter.IAgencyWithdrawP;
import net.dortelio.colorgril.agency.view.IAgencyWithdrawV;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.AgencyInfo;
import net.dortelio.colorgril.bean.Bank;
import net.dortelio.colorgril.personal.BankActivity;
import net.dortelio.colorgril.personal.PayPwdCodeActivity;
import net.dortelio.colorgril.personal.VerifyPwdActivity;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.utils.ZLog;
import net.dortelio.colorgril.weight.CommonDialog;

/**
 * 提现
 */

public class AgencyWithdrawActivity extends BaseActivity implements IAgencyWithdrawV {


    private IAgencyWithdrawP mWithDrawP;
    private TextView mTvArea;
    private TextView mTvCard;
    private TextView mTvBalance;
    /**
     * Withdrawable balance for the selected agency, set only by AllowCashAccountSuccess; commit
     * rejects any amount above it.
     */
    private double mCanDrawMoney;
    private EditText mEtDrawMoney;
    private static final int DECIMAL_DIGITS = 2;
    private TextView mTvServiceCharge;
    /**
     * Trimmed, space-free copy of the amount field, refreshed on each text change; commit reads
     * this instead of the EditText.
     */
    private String mDrawMoneyStr;
    /**
     * Stays false until InitIsPwdSuccess reports a password, so onResume keeps asking the
     * presenter until one exists.
     */
    private boolean mIsHasPwd;
    private OptionsPickerView mPickerView;
    private List<AgencyInfo> mInfos;
    private AgencyInfo mInfo;
    private Bank mBank;
    /**
     * Second figure from AllowCashAccountSuccess; commit reaches the password step only when it is
     * not above zero.
     */
    private double mTotalAmt;

    @Override
    public void initToolbar() {
        InitToolbar(R.string.title_withdraw, true, true,
                false, 0, true, R.string.fee_detail, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_agency_withdraw;
    }

    @Override
    public void initSuccessView() {
        findViewById(R.id.ll_select_area).setOnClickListener(this);
        findViewById(R.id.ll_select_card).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);

        mTvArea = (TextView) findViewById(R.id.tv_area);
        mTvCard = (TextView) findViewById(R.id.tv_card);
        mTvBalance = (TextView) findViewById(R.id.tv_yue);
        mTvServiceCharge = (TextView) findViewById(R.id.tv_shouxufei);
        mEtDrawMoney = (EditText) findViewById(R.id.et_num);
        mEtDrawMoney.addTextChangedListener(this);
        // Limits the field to DECIMAL_DIGITS decimals and passes a fixed upper bound to
        // MyViewUtils.inputLimit.
        MyViewUtils.inputLimit(mEtDrawMoney, 9.9999999999E08, DECIMAL_DIGITS);

        // Runs after the views are bound, because the presenter callbacks write to mTvArea,
        // mTvCard and mTvBalance.
        initData();
    }

    @Override
    public void initData() {
        mWithDrawP = new AgencyWithdrawP(this);

        mWithDrawP.doMyAgents();
        mWithDrawP.doBankList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks again on each resume, so a password set in PayPwdCodeActivity is seen on return;
        // once true, no further request is sent.
        if (!mIsHasPwd) {
            mWithDrawP.doIsSetPwd();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.ll_select_area:
                selectArea();
                break;
            case R.id.ll_select_card:
                // Opens BankActivity with request code 996; the chosen card comes back in
                // onActivityResult.
                intentForResult(AgencyWithdrawActivity.this, BankActivity.class, 996, 118);
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }


    @Override
    public void rightTvOnClick() {
        intent(AgencyWithdrawActivity.this, AgentCashDetailActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 996 && data != null) {
                // BankActivity returns the card as a JSON string under the "data" extra, which is
                // parsed back into a Bank.
                mBank = JSON.parseObject(data.getStringExtra("data"), Bank.class);
                setBankInfo(mBank);
            }
            // 999 is the request code commit uses for VerifyPwdActivity, so RESULT_OK here means
            // the withdrawal was accepted.
            if (requestCode == 999) {
                showWithdrawSuccessDialog();
            }

        }

    }

    protected void showWithdrawSuccessDialog() {
        final CommonDialog commonDialog = DialogUtils.getCommonDialog(
                AgencyWithdrawActivity.this,
                String.format(getResources().getString(R.string.agency_withdraw_tips1), "代理"));
        commonDialog.setTitleText(R.string.commit_ok);// 提交成功
        commonDialog.getContent().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Only one button is shown; tapping it returns RESULT_OK to the caller and closes both the
        // screen and the dialog.
        commonDialog.getButtonRight().setVisibility(View.GONE);
        commonDialog.getButtonLeft(R.string.ok2).setTextColor(getResources().getColor(R.color.main_color));
        commonDialog.getButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
                commonDialog.dismiss();
            }
        });
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        MyViewUtils.limitEditMoneyRule(s, mEtDrawMoney, DECIMAL_DIGITS);
        // Cached for commit; spaces are stripped so the value can be parsed as a number.
        mDrawMoneyStr = mEtDrawMoney.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // A lone "." is skipped because Double.parseDouble would throw on it.
        if (s.length() > 0 && !s.toString().equals(".")) {
            double drawMoney = Double.parseDouble(mEtDrawMoney.getText().toString());
            // The fee is 2% of the amount: 250 gives 0.02 * 250 = 5.0, which is passed to
            // numberFormatWithTwo.
            mTvServiceCharge.setText(MyViewUtils.numberFormatWithTwo(0.02 * drawMoney));
        } else {
            mTvServiceCharge.setText("");
        }

    }

    @Override
    public void commit() {
        // The checks run in order: amount present, amount non-zero, agency chosen, card chosen,
        // amount within balance; the first one that fails shows its toast and stops.
        if (TextUtils.isEmpty(mDrawMoneyStr)) {
            WWToast.showShort(AgencyWithdrawActivity.this, R.string.please_input_withdraw_money);
        } else if (Double.parseDouble(mDrawMoneyStr) == 0) {
            WWToast.showShort(R.string.withdraw_than_0);
        } else {
            if (mInfo == null) {
                WWToast.showShort("请选择提现代理区域");
            }
            // 请选择银行卡
            else if (mBank == null) {
                WWToast.showShort(R.string.choice_bank_card);
            }
            // 提现金额大于可提现金额
            else if (Double.parseDouble(mDrawMoneyStr) > mCanDrawMoney) {
                WWToast.showShort(R.string.remain_money_shortage);
            } else if (!(mTotalAmt > 0)) {
                // With a password, the verify screen does the actual submission; without one, the
                // dialog offers to open PayPwdCodeActivity.
                if (mIsHasPwd) {
                    Intent intent = new Intent(this, VerifyPwdActivity.class);
                    intent.putExtra("module", VerifyPwdActivity.MODE_WITH_DRAW_AGENCY);
                    intent.putExtra("data", mDrawMoneyStr);
                    intent.putExtra("bankId", mBank.FlowId);
                    intent.putExtra("agentId", mInfo.AgentId);
                    startActivityForResult(intent, 999);
                } else {
                    showCommonDialog(R.string.unset_psw_do_it, true, new CommonDialogListen() {
                        @Override
                        public void rightButtonClick() {
                            dismissCommonDialog();
                            intent(AgencyWithdrawActivity.this, PayPwdCodeActivity.class, 127);
                        }
                    });
                }
            }
        }
    }

    /**
     * 选择区域
     */
    @Override
    public void selectArea() {
        // When no agencies are loaded yet, tapping sends the request again instead of opening an
        // empty picker.
        if (mInfos == null || mInfos.size() == 0) {
            mWithDrawP.doMyAgents();
            return;
        }

        // The picker is built once and filled with the mInfos list as it was at that time; each
        // selection indexes the same position in mInfos.
        if (mPickerView == null) {
            mPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    setAgentInfo(mInfos.get(options1));
                }
            })
                    .setDividerColor(ContextCompat.getColor(this, R.color.main_line_color))//设置分割线的颜色
                    .setTextColorCenter(ContextCompat.getColor(this, R.color.main_color))//设置选中项文字颜色
                    .setTextColorOut(ContextCompat.getColor(this, R.color.address_color))//设置没选中的item颜色
                    .setCancelColor(ContextCompat.getColor(this, R.color.black))//取消按钮颜色
                    .setSubmitColor(ContextCompat.getColor(this, R.color.main_color))//确定按钮颜色
                    .setTitleText("选择区域")//标题
                    .setTitleSize(13)
                    .setTitleBgColor(ContextCompat.getColor(this, R.color.white))//标题背景色
                    .setBgColor(ContextCompat.getColor(this, R.color.white))
                    .setContentTextSize(16)//内容字体大小
                    .setSubCalSize(16)//确定取消按钮大小
                    .build();
            mPickerView.setPicker(mInfos);
        }
        mPickerView.show();
    }

    @Override
    public void setAgentInfo(AgencyInfo info) {
        mInfo = info;
        mTvArea.setText(info.AreaName);
        // Changing agency asks for that agency's withdrawable amount, which arrives in
        // AllowCashAccountSuccess.
        mWithDrawP.doAllowCashAccount(info.AgentId);
    }

    @Override
    public void setBankInfo(Bank bank) {
        // Account numbers shorter than 6 characters are shown in full; otherwise substring(length
        // - 5) keeps the last five, e.g. "6222021234" (length 10) becomes "21234".
        mTvCard.setText(String.format(getString(R.string.bank_last_six),
                bank.BankName,
                bank.AccountNo.length() < 6 ? bank.AccountNo : bank.AccountNo.substring(bank.AccountNo.length() - 5)));
    }

    @Override
    public void MyAgentsSuccess(List<AgencyInfo> infos) {
        // Picks the first agency by default, which also loads its balance; a null or empty list
        // leaves the current choice unchanged.
        if (infos != null && infos.size() > 0) {
            mInfos = infos;
            mInfo = infos.get(0);
            setAgentInfo(mInfo);
        }
    }

    @Override
    public void AllowCashAccountSuccess(double num, double amt) {
        mCanDrawMoney = num;
        mTotalAmt = amt;
        ZLog.e("" + amt);
        mTvBalance.setText(MyViewUtils.numberFormatPrice(num));
    }

    @Override
    public void BankSuccess(ArrayList<Bank> banks) {
        // Picks the first card by default; a card returned later from BankActivity replaces it.
        if (banks != null && banks.size() > 0) {
            mBank = banks.get(0);
            setBankInfo(mBank);
        }
    }

    @Override
    public void InitIsPwdSuccess(boolean isHasPwd) {
        this.mIsHasPwd = isHasPwd;
    }
}
