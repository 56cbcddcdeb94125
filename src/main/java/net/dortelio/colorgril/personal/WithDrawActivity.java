/*
 * Withdrawal form: the user enters an amount, sees a 2% fee in personal mode, picks a bank card
 * and submits. A presenter supplies the withdrawable balance, the bank list and whether a pay
 * password exists. commit checks the amount against these, then hands off to VerifyPwdActivity, or
 * to PayPwdCodeActivity when no password is set. A successful verification comes back through
 * onActivityResult and ends in a confirmation dialog.
 */
package net.dortelio.colorgril.personal;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Bank;
import net.dortelio.colorgril.my.CashDetailActivity;
import net.dortelio.colorgril.personal.IView.IWithDrawV;
import net.dortelio.colorgril.personal.presenter.WithDrawP;
import net.dortelio.colorgril.personal.presenter.ipresenter.IWithDrawP;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.weight.CommonDialog;

/**
 * 提现操作
 */
public class WithDrawActivity extends BaseActivity implements IWithDrawV {
	/**
	 * Number of decimal places allowed in the amount field, shared by the input limit and the
	 * per-keystroke rule.
	 */
	private static final int DECIMAL_DIGITS = 2;
	/** 普通提现 */
	public static final int PERSON_WITHDRAW = 0;

	private TextView mTvCard, mTvBalance, mTvFeeTips, mTvServiceCharge;
	private LinearLayout mLlServiceCharge;
    private Bank mBank;
	/** 用于记录输入的提现金额 */
	private String mDrawMoneyStr;
    private IWithDrawP mWithDrawP;
	/** 是否设置了支付密码 */
	private boolean mIsHasPwd;
	private EditText mEtDrawMoney;
	private int mode;
	/**
	 * 服务费比例固定不变,0.02
	 */
	private final double mServiceFee = 0.02;

	@Override
	public void initToolbar() {
		// mode comes from the 'module' extra and defaults to PERSON_WITHDRAW. initSuccessView and
		// afterTextChanged both branch on it.
		mode = getIntent().getIntExtra("module", PERSON_WITHDRAW);
		InitToolbar(R.string.title_withdraw, true, true, false, 0, true,
				R.string.fee_detail, false, false);
	}

	@Override
	public int successViewLayoutId() {
		return R.layout.activity_with_draw;
	}

	@Override
	public void initSuccessView() {
		findViewById(R.id.ll_select_card).setOnClickListener(this);
		findViewById(R.id.tv_commit).setOnClickListener(this);
		mTvCard = (TextView) findViewById(R.id.tv_card);
		mTvBalance = (TextView) findViewById(R.id.tv_yue);

		mTvFeeTips = (TextView) findViewById(R.id.tv_fee_tips);
		mTvServiceCharge = (TextView) findViewById(R.id.tv_shouxufei);
		mLlServiceCharge = (LinearLayout) findViewById(R.id.ll_service_charge);

		// 个人提现
		if (mode == PERSON_WITHDRAW) {
			mTvFeeTips.setText(R.string.fees_that_tips_personal);
			mTvServiceCharge.setHint(R.string.fee_2);
		}

		mEtDrawMoney = (EditText) findViewById(R.id.et_num);
		// This activity is its own text watcher. The limit below caps input at 999999999.99 with
		// two decimal places.
		mEtDrawMoney.addTextChangedListener(this);
		// 输入金额 小数点2位数
		MyViewUtils.inputLimit(mEtDrawMoney, 999999999.99d,
				DECIMAL_DIGITS);

		initData();
	}

	@Override
	public void initData() {
		// The balance and the bank list are fetched once here. The results arrive in
		// AllowCashAccountSuccess and BankSuccess.
		mWithDrawP = new WithDrawP(this);
		//可提现金额
		mWithDrawP.doAllowCashAccount();
		//银行列表，默认选第一张
		mWithDrawP.doBankList();

	}

	@Override
	protected void onResume() {
		// The password flag is read again on every resume, so a password set on PayPwdCodeActivity
		// is seen at the next commit.
		super.onResume();
		//判断是否设置了支付密码
		mWithDrawP.doIsSetPwd();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 选择银行卡
		case R.id.ll_select_card:
			// Request code 996 matches onActivityResult, which parses the chosen bank from the
			// JSON in the 'data' extra.
			intentForResult(this, BankActivity.class,
					996, 118);
			break;
		// 提交
		case R.id.tv_commit:
			commit();
			break;
		}
	}

	@Override
	public void rightTvOnClick() {
		// 提现记录
		intent(this, CashDetailActivity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. 996 carries the chosen bank; 999 comes back from
		// VerifyPwdActivity after the cash submission succeeded.
		if (resultCode == RESULT_OK) {
			if (requestCode == 996 && data != null) {
				// 选择的银行卡
				mBank = JSON.parseObject(data.getStringExtra("data"),
						Bank.class);
				setBankInfo(mBank);
			}
			if (requestCode == 999) {//提现成功界面
				showWithdrawSuccessDialog();
			}
		}
	}

	/**
	 * 提交成功后的提示框
	 */
	private void showWithdrawSuccessDialog() {
		final CommonDialog commonDialog = DialogUtils.getCommonDialog(this,
				String.format(
						getResources().getString(R.string.agency_withdraw_tips1),
						getString(R.string.account)));
		commonDialog.setTitleText(R.string.commit_ok);
		commonDialog.getButtonRight().setVisibility(View.GONE);
		commonDialog.getButtonLeft(R.string.ok2).setTextColor(
				getResources().getColor(R.color.main_color));
		commonDialog.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the dialog ends this screen with RESULT_OK for its own caller.
				setResult(RESULT_OK);
				finish();
				commonDialog.dismiss();
			}
		});
		// With the right button hidden and outside touches ignored, the left button is the only
		// control on the dialog that closes it.
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.show();
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before,
			int count) {
		super.onTextChanged(charSequence, start, before, count);
		MyViewUtils.limitEditMoneyRule(charSequence, mEtDrawMoney,
				DECIMAL_DIGITS);
		// The cleaned text is kept for commit, with all spaces removed.
		mDrawMoneyStr = mEtDrawMoney.getText().toString().trim()
				.replace(" ", "");

	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		// The fee shows only in personal mode and equals the amount times 0.02; for example, 500
		// gives 10.0 before formatting. A lone '.' is skipped because it cannot be parsed as a
		// number.
		if (mode == PERSON_WITHDRAW) {
			// 服务费的动态显示
			if (s == null || s.length() <= 0 || s.toString().equals(".")) {
				mTvServiceCharge.setText("");
			} else {
				double money = Double.parseDouble(mEtDrawMoney.getText()
						.toString());
				// 提现金额和服务费
				mTvServiceCharge.setText(MyViewUtils.numberFormatWithTwo(money
						* mServiceFee));
			}
		}
	}

	/**
	 * The checks run in this order: not empty, at least 100, a multiple of 100 (250 fails with
	 * remainder 50, 300 passes), a bank chosen, not above the withdrawable balance, then the pay
	 * password. mCanDrawMoney is 0 until the balance arrives, so every amount fails that check
	 * before then.
	 */
	@Override
	public void commit() {
		//非空
		if (TextUtils.isEmpty(mDrawMoneyStr)) {
			WWToast.showShort(this, R.string.please_input_withdraw_money);
		} else {
			//判断单位
			if (Double.parseDouble(mDrawMoneyStr) < 100) {
				WWToast.showShort(R.string.withdraw_than_100);
			} else {
				//是否100的倍数
				if (Double.parseDouble(mDrawMoneyStr) % 100 != 0) {
					WWToast.showShort(R.string.withdraw_than_100_multiple);
				} else {
					//银行卡选择判空
					if (mBank == null) {
						WWToast.showShort(R.string.choice_bank_card);
					} else {
						if (Double.parseDouble(mDrawMoneyStr) > mCanDrawMoney) {
							// 提现金额大于可提现金额
							WWToast.showShort(R.string.remain_money_shortage);
						} else {
							// With a password, VerifyPwdActivity submits in MODE_WITH_DRAW and
							// answers under request 999. Without one, the user is offered
							// PayPwdCodeActivity with code 127.
							if (mIsHasPwd) {
								//设置了支付密码
								Intent intent = new Intent(this,
										VerifyPwdActivity.class);
								intent.putExtra("module",
										VerifyPwdActivity.MODE_WITH_DRAW);
								intent.putExtra("data", mDrawMoneyStr);
								intent.putExtra("bankId", mBank.FlowId);
								startActivityForResult(intent, 999);
							} else {
								// 没设置支付密码则跳转去设置支付密码
								showCommonDialog(R.string.unset_psw_do_it,
										true, new CommonDialogListen() {
											@Override
											public void rightButtonClick() {
												dismissCommonDialog();
												// 去设置支付密码
												intent(
														WithDrawActivity.this,
														PayPwdCodeActivity.class,
														127);
											}
										});
							}
						}
					}
				}
			}
		}
	}
	@Override
	public void setBankInfo(Bank bank) {
		// Shows the bank name and the end of AccountNo. substring(length - 5) keeps the last five
		// characters, so a 16-digit number shows its final 5 digits; numbers shorter than six are
		// shown whole.
		mTvCard.setText(String.format(getString(R.string.bank_last_six),
				mBank.BankName, mBank.AccountNo.length() < 6 ? mBank.AccountNo
						: mBank.AccountNo.substring(mBank.AccountNo.length() - 5)));
	}
	/** 可提现的金额 */
	private double mCanDrawMoney;
	@Override
	public void AllowCashAccountSuccess(double num) {
		mCanDrawMoney = num;
		mTvBalance.setText(MyViewUtils.numberFormatPrice(num));
	}
	@Override
	public void BankSuccess(ArrayList<Bank> list) {
		// The first bank becomes the default. A null or empty list leaves mBank null, which commit
		// rejects.
		if (list != null && list.size() > 0) {
			// 默认选择第一张
			mBank = list.get(0);
			setBankInfo(mBank);
		}
	}
	@Override
	public void InitIsPwdSuccess(boolean isHasPwd) {
		// commit reads this flag to choose between the verify screen and the prompt to set a
		// password.
		mIsHasPwd = isHasPwd;
	}
}
