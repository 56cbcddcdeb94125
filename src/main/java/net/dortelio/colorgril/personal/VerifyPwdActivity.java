/*
 * Full-screen entry of a six-digit pay password with its own number keyboard. The caller picks a
 * mode through the 'module' extra. In normal mode the typed password is just returned to the
 * caller; in every other mode it is sent, with the amount, bank id and agent id, to a presenter
 * whose success callbacks finish with RESULT_OK. The presenter also drives a locally built waiting
 * dialog through onLoadStart and onLoadFinish.
 */
package net.dortelio.colorgril.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.personal.IView.IVerifyPwdV;
import net.dortelio.colorgril.personal.presenter.VerifyPwdP;
import net.dortelio.colorgril.personal.presenter.ipresenter.IVerifyPwdP;
import net.dortelio.colorgril.utils.BViewUtil;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.weight.SystemBarManager;
import net.dortelio.colorgril.weight.numberKeyboard.InputViewManager;
import net.dortelio.colorgril.weight.numberKeyboard.PasswordView;

public class VerifyPwdActivity extends Activity implements View.OnClickListener,IVerifyPwdV {
	/** 普通模式 */
	public final static int MODE_NOMAL = 0;
	/** 订单支付 */
	public static final int MODE_ORDER_PAY = 1;
	/** 个人提现 */
	public static final int MODE_WITH_DRAW = 2;
	/** 合伙人提现 */
	public static final int MODE_WITH_DRAW_AGENCY = 3;

    /**
     * Holds the last finished keyboard input and is cleared on every resume.
     */
    private String psw = "";
    private View mViewBar;
    private InputViewManager manager;
	private Intent mIntent;
	private IVerifyPwdP mVerifyPwdP;
	/** 当前模式 */
	private int mode;
	/** 资金信息 */
	private String mMoneyCount;
	private long mBankId, mAgentId;
	private Dialog mDialog_wait;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_pwd);
		SystemBarManager.setTranslucentForDrawerLayout(this);
		// 获取上个界面所传递的mode
		mode = getIntent().getIntExtra("module", -1);
		mMoneyCount = getIntent().getStringExtra("data");// 支付所需的金额
		mBankId = getIntent().getLongExtra("bankId", -1);// 银行卡id
		// mode is -1 when the extra is missing, and bankId defaults to -1. The agent id is read
		// only for agency withdrawal, so in other modes mAgentId keeps its default of 0.
		if (mode == MODE_WITH_DRAW_AGENCY) {
			// 合伙人
			mAgentId = getIntent().getLongExtra("agentId", -1);// 合伙人id
		}
		initView();
		initData();
	}
	private void initData() {
		mVerifyPwdP = new VerifyPwdP(this);
	}
	private void  initView() {
		mViewBar = findViewById(R.id.view_bar2);
		// On API 19 and above the spacer takes the status bar height, so content sits below the
		// translucent bar. On older versions it collapses to zero.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			mViewBar.getLayoutParams().height = BViewUtil.getStatusBarHeight(this);
		}else {
			mViewBar.getLayoutParams().height = 0;
		}

		findViewById(R.id.iv_del).setOnClickListener(this);
		findViewById(R.id.ll_commit).setOnClickListener(this);
		// 忘记密码
		findViewById(R.id.tv_forgetpsw).setOnClickListener(this);

        // The keyboard manager collects six digits into the password view. onInputFinish stores
        // the result for the commit button.
        manager = new InputViewManager(
				findViewById(R.id.ll_keyboard), (PasswordView) findViewById(R.id.password_view),6);
        manager.setOnInputListener(new InputViewManager.OnInputListener() {
                    @Override
                    public void onInputFinish(String psw) {
                        VerifyPwdActivity.this.psw = psw;
                    }

                    @Override
                    public void onInputCancel() {
                    }
                }
        );

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_del:
			finish();
			break;
		// 忘记密码
		case R.id.tv_forgetpsw:
			// Through the intent helper below, 111 is sent as the 'module' extra. SettingActivity
			// sends the same value when a pay password exists.
			intent(VerifyPwdActivity.this, PayPwdCodeActivity.class, 111);
			break;
		// Commit requires a six-character password. MODE_NOMAL returns it to the caller as the
		// 'data' extra with RESULT_OK. Every other mode, -1 included, submits it to the presenter
		// with the amount, bank id, agent id and mode.
		case R.id.ll_commit:
			// 提交
			if (psw.length() != 6 ) {
				WWToast.showShort(R.string.pwd_error);
				return;
			}
			if (mode == MODE_NOMAL) {
				Intent intent=new Intent();
				intent.putExtra("data", psw);
				setResult(Activity.RESULT_OK,intent);
				finish();
			} else {
				mVerifyPwdP.doCashSubmit(mMoneyCount, mBankId, psw,
						mAgentId, mode);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Clears the keyboard and the stored password whenever the screen comes back, for example
		// after returning from the forget-password screen.
		super.onResume();
		//清空输入框数据
		manager.clear();
        psw = "";
	}

	/**
	 * Intent跳转
	 * 
	 * @param mContext
	 * @param t
	 *            目标class
	 */
	private void intent(Context mContext, Class t, int mode) {
		// One Intent is reused across calls; only its target class and its 'module' extra are
		// overwritten.
		mIntent = mIntent == null ? new Intent() : mIntent;
		mIntent.setClass(mContext, t);
		// 跳转
		mIntent.putExtra("module", mode);
		startActivity(mIntent);
	}

	@Override
	public void InitBalancePaySuccess() {
		// Both success callbacks return RESULT_OK. WithDrawActivity waits for this under request
		// code 999.
		setResult(RESULT_OK);
		finish();
	}
	@Override
	public void CashCommitSuccess() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onLoadStart(boolean loading) {
		// A false value shows nothing. onLoadFinish dismisses the dialog only if one is showing.
		if (loading) {
			showWaitDialog();
		}
	}

	@Override
	public void onLoadFinish() {
		dismissWaitDialog();
	}

	protected void initWaitDialog(boolean cancelable) {
		if (mDialog_wait == null) {
			mDialog_wait = getWaitDialog(cancelable);
		}
	}

	/**
	 * 显示 正在加载 对话框
	 */
	protected void showWaitDialog() {
		try {
			// Posted to the UI thread so it works from whatever thread the presenter calls
			// onLoadStart on. On first use the dialog is created as not cancelable.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mDialog_wait == null) {
						initWaitDialog(false);
					}
					if (!mDialog_wait.isShowing()) {
						mDialog_wait.show();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 关闭 正在加载 对话框
	 */
	protected void dismissWaitDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog_wait != null && mDialog_wait.isShowing()) {
					mDialog_wait.dismiss();
				}
			}
		});
	}

	/**
	 * 准备加载框
	 * 
	 * @param cancelable
	 *            对话框是否可以取消，true可以，false不可以
	 * @return
	 */
	private Dialog getWaitDialog(boolean cancelable) {
		final Dialog localDialog = new Dialog(this, R.style.DialogStyle2);
		localDialog.setContentView(R.layout.custom_progress_dialog);
		localDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back dismisses the dialog even after setCancelable(false) and consumes the key.
				// Other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
		localDialog.setCancelable(cancelable);
		Window window = localDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is 60% of the screen width; for example, a 1080 px wide display gives 648 px.
		int height = (int) (getResources().getDisplayMetrics().widthPixels * 0.6d);
		lp.width = height;
		TextView tv_progress_dialog = (TextView) localDialog
				.findViewById(R.id.dialogText);
		tv_progress_dialog.setText(R.string.loading);
		return localDialog;
	}
}
