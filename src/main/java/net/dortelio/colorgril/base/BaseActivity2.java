/*
 * Supplies a base activity that loads a shared layout holding a toolbar and a content container,
 * wires the toolbar's click targets, and inflates the subclass's main view into the container.
 * onCreate sets the layout, finds the toolbar views, calls the subclass's initToolbar, and only
 * then inflates the success view and calls initSuccessView. Helper methods show and hide one
 * cached wait dialog and two cached confirmation dialogs on the UI thread, and onDestroy dismisses
 * them. The intent helpers start other activities through one shared Intent field, putting values
 * under the keys "data", "module", "money", "orderId", "code" and "phone".
 */
package net.dortelio.colorgril.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.weight.CommonDialog;
import net.dortelio.colorgril.weight.SystemBarManager;

/**
 * Activity的基类
 */
public abstract class BaseActivity2 extends AppCompatActivity implements
		View.OnClickListener, TextWatcher, IBaseView {

	protected static final int STATE_NO_NET = 0;
	protected static final int STATE_EMPTY = 1;
	protected static final int STATE_SUCCESS = 2;
	/**
	 * Starts as STATE_SUCCESS, so the first refreshUiByState call from onCreate inflates the
	 * success view right away.
	 */
	protected int mCurrentState = STATE_SUCCESS;
	protected Toolbar mToolbar;
	protected TextView mTvSearch;
	protected ImageView mLeftImage;
	protected ImageView mRightImage;
	protected TextView mCenterText;
	protected TextView mTvTitleRight;
	protected RelativeLayout mRlSearch;
	protected RelativeLayout mRlSearch2;
	protected EditText mEtSearch;
	private FrameLayout mCommonContainer;
	protected View mSuccessView;
	private View mNoNetView;
	protected View mEmptyView;
	protected Dialog mDialog_wait;
	private CommonDialog mCommonDialog;
	private CommonDialog mCommonDialog2;
	private CommonDialogListen mListen;
	/**
	 * Shared by the intent helpers. Every overload except the two-argument intent reuses it once
	 * it exists, so extras put by an earlier call stay on it unless the same key is written again.
	 */
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initCommonView, because its findViewById calls look up views in this
		// layout.
		setContentView(R.layout.activity_base2);
		SystemBarManager.setTranslucentForDrawerLayout(this);
		initCommonView();
	}

	@Override
	protected void onDestroy() {
		// Called on the main thread, runOnUiThread runs these at once, so the dialogs are
		// dismissed before super.onDestroy tears the window down.
		dismissWaitDialog();
		dismissCommonDialog();
		super.onDestroy();
	}

	private void initCommonView() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mLeftImage = (ImageView) findViewById(R.id.iv_left);
		mLeftImage.setOnClickListener(this);
		mRightImage = (ImageView) findViewById(R.id.iv_right);
		mRightImage.setOnClickListener(this);
		mCenterText = (TextView) findViewById(R.id.tv_center);

		mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);
		mTvTitleRight.setOnClickListener(this);
		mRlSearch = (RelativeLayout) findViewById(R.id.rl_title_search);
		mTvSearch = (TextView) findViewById(R.id.tv_search_tips);
		mRlSearch2 = (RelativeLayout) findViewById(R.id.rl_title_search2);
		mEtSearch = (EditText) findViewById(R.id.et_search_tips);
		// Runs before the container is looked up and before the success view exists, so a
		// subclass's initToolbar can use the toolbar fields but not views from
		// successViewLayoutId.
		initToolbar();
		mCommonContainer = (FrameLayout) findViewById(R.id.common_container);


		refreshUiByState();
	}

	private void refreshUiByState() {
		// Inflates only once. A second call in STATE_SUCCESS keeps the existing view, and a call
		// in STATE_EMPTY or STATE_NO_NET inflates nothing.
		if (mSuccessView == null && mCurrentState == STATE_SUCCESS) {
			mSuccessView = View.inflate(this, successViewLayoutId(), null);
			mCommonContainer.addView(mSuccessView);
			initSuccessView();
		}

		// In any state other than success, the inflated view stays in the container but is set to
		// GONE.
		if (mSuccessView != null) {
			mSuccessView
					.setVisibility(mCurrentState == STATE_SUCCESS ? View.VISIBLE
							: View.GONE);
		}

	}

	public abstract void initData();

	public abstract void initToolbar();

	public abstract void initSuccessView();

	public abstract int successViewLayoutId();


	/**
	 * Default toolbar click hooks for subclasses to override. The right hooks do nothing, and the
	 * left one closes the activity.
	 */
	public void rightIvOnClick(){}
	
	public void leftIvOnClick(){
		finish();
	}
	
	public void rightTvOnClick(){}

	/**
	 * 显示软键盘
	 */
	protected void showInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard if it is hidden and hides it if it is already shown.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Uses the decor view's window token, so the keyboard is hidden whichever view
			// currently has focus.
			imm.hideSoftInputFromWindow(
					BaseActivity2.this.getWindow().getDecorView()
							.getWindowToken(), 0);
		}
	}

	/**
	 * 显示view
	 */
	protected void showView(View view) {
		// Tolerates null, and skips setVisibility when the view already has the target state.
		if (view != null && view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏view
	 */
	protected void hideView(View view) {
		if (view != null && view.getVisibility() != View.GONE) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏view
	 */
	protected void hideView2(View view) {
		// INVISIBLE keeps the view's layout space, unlike hideView, which uses GONE and gives the
		// space up.
		if (view != null && view.getVisibility() != View.INVISIBLE) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化dialog(等待Dialog)
	 */
	protected void initWaitDialog(boolean b) {
		// The first call decides the cancelable flag. Later calls with a different b change
		// nothing, because the cached dialog is kept.
		if (mDialog_wait == null) {
			mDialog_wait = getWaitDialog(b);
		}
	}

	/**
	 * 显示普通等待dialog
	 */
	protected void showWaitDialog() {
		try {
			// Posted to the UI thread so that loaders on background threads can call it. If
			// initWaitDialog was not called first, the dialog is built non-cancelable.
			BaseActivity2.this.runOnUiThread(new Runnable() {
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
	 * 取消普通等待对话框
	 */
	protected void dismissWaitDialog() {
		BaseActivity2.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog_wait != null && mDialog_wait.isShowing()) {
					mDialog_wait.dismiss();
				}
			}
		});
	}

	private CommonDialogListen commonDialogListen;

	protected interface CommonDialogListen {
		void rightButtonClick();
	}

	protected interface CommonDialogListen2 {
		void rightButtonClick(String content);
	}

	/**
	 * 显示普通的共和Dialog-common
	 */
	protected void showCommonDialog(final int resId, final boolean isCancen,
			final CommonDialogListen listen) {
		// The field is updated on every call, and the right button reads it at click time, so the
		// newest listener receives clicks even when the dialog is reused.
		commonDialogListen = listen;
		try {
			BaseActivity2.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Built only once. Later calls with a different resId or isCancen show the
					// first dialog, with its original text and cancelable setting.
					mCommonDialog = mCommonDialog == null ? getCommonDialogTwiceConfirm(
							resId, isCancen, commonDialogListen) : mCommonDialog;
					if (!mCommonDialog.isShowing()) {
						mCommonDialog.show();
					}
				}
			});
		} catch (Exception e) {}
	}

	private CommonDialogListen2 commonDialogListen2;

	/**
	 * 显示普通的共和Dialog-2-common2
	 */
	protected void showCommonDialog2(final int resId, final boolean isCancen,
			final CommonDialogListen2 listen) {
		commonDialogListen2 = listen;
		try {
			BaseActivity2.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Same caching as showCommonDialog: only the listener field changes on later
					// calls, never the hint text or the cancelable flag.
					mCommonDialog2 = mCommonDialog2 == null ? getCommonDialogTwiceConfirm2(
							resId, isCancen, listen) : mCommonDialog2;
					if (!mCommonDialog2.isShowing()) {
						mCommonDialog2.show();
					}
				}
			});
		} catch (Exception e) {}
	}

	/**
	 * 取消普通dialog-common和common2
	 */
	protected void dismissCommonDialog() {
		BaseActivity2.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mCommonDialog != null && mCommonDialog.isShowing()) {
					mCommonDialog.dismiss();
				}
				if (mCommonDialog2 != null && mCommonDialog2.isShowing()) {
					mCommonDialog2.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Routes clicks from the three views registered in initCommonView to the overridable
		// hooks.
		switch (v.getId()) {
		case R.id.iv_left:
			leftIvOnClick();
			break;
		case R.id.iv_right:
			rightIvOnClick();
			break;
		case R.id.tv_title_right:
			rightTvOnClick();
			break;
		default:
			break;
		}
	}
	
	
	
	
	
	

	/**
	 * title and rightTvTextId are string resource ids, and rightIvId is a drawable id. Each flag
	 * shows or hides its view; for example, isShowRightIv false hides the right image and ignores
	 * rightIvId.
	 */
	protected void InitToolbar(int title, boolean isShowTitle, boolean isShowLeftIv,
			boolean isShowRightIv, int rightIvId, boolean isShowRightTv,
			int rightTvTextId, boolean isTvSearchShow,
			boolean isEtSearchShow) {

		if (isShowTitle) {
			showView(mCenterText);
			mCenterText.setText(title);
		} else {
			hideView(mCenterText);
		}
		if (isShowLeftIv) {
			showView(mLeftImage);
		} else {
			hideView(mLeftImage);
		}
		if (isShowRightIv) {
			showView(mRightImage);
			mRightImage.setImageResource(rightIvId);
		} else {
			hideView(mRightImage);
		}
		if (isShowRightTv) {
			showView(mTvTitleRight);
			mTvTitleRight.setText(rightTvTextId);
			
		} else {
			hideView(mTvTitleRight);
		}
		if (isTvSearchShow) {
			showView(mRlSearch);
		} else {
			hideView(mRlSearch);
		}
		
		if (isEtSearchShow) {
			showView(mRlSearch2);
		} else {
			hideView(mRlSearch2);
		}
	}

	/**
	 * Leaves the right text and both search bars in whatever state they already have.
	 */
	protected void InitToolbar(int title, boolean isShowTitle, boolean isShowLeftIv,
			boolean isShowRightIv, int rightIvId) {
		if (isShowTitle) {
			showView(mCenterText);
			mCenterText.setText(title);
		} else {
			hideView(mCenterText);
		}
		if (isShowLeftIv) {
			showView(mLeftImage);
		} else {
			hideView(mLeftImage);
		}
		if (isShowRightIv) {
			showView(mRightImage);
			mRightImage.setImageResource(rightIvId);
		} else {
			hideView(mRightImage);
		}
	}

	/**
	 * Left empty so subclasses override only the callbacks they need. Nothing in this class
	 * registers the activity as a watcher.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onLoadStart(boolean show) {
		// With show false no dialog appears, but onLoadFinish still works, since the dismiss step
		// checks for null and for showing.
		if (show)
			showWaitDialog();
	}

	@Override
	public void onLoadFinish() {
		dismissWaitDialog();
	}

	/** 创建普通提示等待框 */
	private Dialog getWaitDialog(boolean isCancen) {
		Dialog dialog = new Dialog(this, R.style.DialogStyle2);
		dialog.setContentView(R.layout.custom_progress_dialog);
		// Uses the shared back-key listener, so Back dismisses the dialog even when isCancen is
		// false.
		dialog.setOnKeyListener(onKeyListener);
		dialog.setCancelable(isCancen);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (0.6 * getResources().getDisplayMetrics().widthPixels);
		((TextView) dialog.findViewById(R.id.dialogText))
				.setText(R.string.loading);
		return dialog;
	}

	protected CommonDialog getCommonDialogTwiceConfirm(int contentId,
			boolean isC, final CommonDialogListen listen) {
		commonDialogListen = listen;
		final CommonDialog dialog = getCommonDialog(contentId);
		// The left button only dismisses. The right button calls the listener without dismissing,
		// so the dialog stays open unless the listener closes it, for example through
		// dismissCommonDialog.
		dialog.getButtonLeft().setText(R.string.cancel);
		dialog.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialogListen.rightButtonClick();
			}
		});
		dialog.getButtonRight().setText(R.string.ok);
		dialog.setOnKeyListener(onKeyListener);
		dialog.setCancelable(isC);
		return dialog;
	}

	/**
	 * Back dismisses any dialog it is attached to, even one set non-cancelable. Returning true
	 * consumes the key, while other keys return false and go through normal handling.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dialog.dismiss();
				return true;
			} else {
				return false;
			}
		}
	};

	/** 创建commonDialog2 */
	private CommonDialog getCommonDialogTwiceConfirm2(int hintResId,
			boolean isCancen, final CommonDialogListen2 listen) {
		commonDialogListen2 = listen;
		final CommonDialog dialog = new CommonDialog(this, R.style.DialogStyle);
		dialog.setContentView(R.layout.dialog_style_common);
		// hintResId goes to the dialog's edit field, and the right button passes that field's
		// current text to the listener.
		dialog.setEtContentText(hintResId);
		dialog.getButtonLeft().setText(R.string.cancel);
		dialog.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialogListen2.rightButtonClick(dialog.getEtContent()
						.getText().toString());
			}
		});
		dialog.getButtonRight().setText(R.string.ok);
		dialog.setOnKeyListener(onKeyListener);
		dialog.setCancelable(isCancen);
		return dialog;
	}

	/** 创建common */
	private CommonDialog getCommonDialog(int contentId) {
		final CommonDialog dialog = new CommonDialog(this, R.style.DialogStyle);
		dialog.setContentView(R.layout.dialog_style_common);
		// Sets the width field of the window attributes to 70% of the screen width; for example,
		// 1080 px gives 756.
		dialog.getWindow().getAttributes().width = (int) (getScreenWidth() * 0.7);
		dialog.setContentText(contentId);
        final TextView contentView=dialog.getContentView();
        // The listener stays registered and checks on every layout pass. Text that wraps past one
        // line switches to left gravity, while single-line text keeps the layout's own gravity.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (contentView.getLineCount() > 1) {
                    contentView.setGravity(Gravity.LEFT);
                }
			}
		});
		return dialog;
	}

	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	protected void intent(Context context, Class t) {
		// Always creates a new Intent and replaces the shared one, which drops extras from earlier
		// helper calls for this call and for the ones after it.
		mIntent = new Intent();
		mIntent.setClass(context, t);
		startActivity(mIntent);
	}

	protected void intent(Context context, Class t, int module) {
		mIntent = mIntent == null ? new Intent() : mIntent;
		mIntent.setClass(context, t);
		mIntent.putExtra("module", module);
		startActivity(mIntent);
	}
	
	protected void intent(Context context, Class t,String data) {
		mIntent = mIntent == null ? new Intent() : mIntent;
		mIntent.putExtra("data", data);
		mIntent.setClass(context, t);
		startActivity(mIntent);
	}
	
	protected void intent(Context context, Class t,String data,int module) {
		mIntent = mIntent == null ? new Intent() : mIntent;
		mIntent.putExtra("data", data);
		mIntent.putExtra("module", module);
		mIntent.setClass(context, t);
		startActivity(mIntent);
	}
	
	protected void intent(Context context, Class t,int data,int module) {
		mIntent = mIntent == null ? new Intent() : mIntent;
		mIntent.putExtra("data", data);
		mIntent.putExtra("module", module);
		mIntent.setClass(context, t);
		startActivity(mIntent);
	}
	
	

	/**
	 * A null array leaves out the "orderId" extra.
	 */
	protected void intentPayList(Context context, Class t, double money,
			long[] orderId, int requestCode, int module) {
		mIntent = mIntent == null ? new Intent() : mIntent;
		mIntent.putExtra("money", money);
		if (orderId != null) {
			mIntent.putExtra("orderId", orderId);
		}
		mIntent.putExtra("module", module);
		mIntent.setClass(context, t);
		startActivityForResult(mIntent, requestCode);
	}

	protected void intentPayList(Context context, Class t, double money,
			long orderId, int requestCode, int module) {
		mIntent = mIntent == null ? new Intent() : mIntent;
		mIntent.putExtra("money", money);
		// An orderId of -1 means no order, so no "orderId" extra is added.
		if (orderId != -1) {
			mIntent.putExtra("orderId", orderId);
		}
		mIntent.putExtra("module", module);
		mIntent.setClass(context, t);
		startActivityForResult(mIntent, requestCode);
	}
	
	protected void intentForResult(Context context, Class t, int requestCode,int status, String data) {
		mIntent = mIntent == null ? new Intent() : mIntent;
		mIntent.putExtra("data", data);
		// The status value is stored under the "module" key.
		mIntent.putExtra("module", status);
		mIntent.setClass(context, t);
		startActivityForResult(mIntent, requestCode);
	}

	protected void intentForResult(Context context, Class t, String code,
			String phone, int mode, int requestCode) {
		mIntent = mIntent == null ? new Intent() : mIntent;
		mIntent.setClass(context, t);
		mIntent.putExtra("module", mode);
		mIntent.putExtra("code", code);
		mIntent.putExtra("phone", phone);
		startActivityForResult(mIntent, requestCode);
	}

	protected void intent(Context context, Class t, long productId) {
		mIntent = mIntent == null ? new Intent() : mIntent;
		mIntent.putExtra("data", productId);
		mIntent.setClass(context, t);
		startActivity(mIntent);
	}
	
	protected void intentForResult(Context context, Class t, int requestCode,int status) {
		mIntent = mIntent == null ? new Intent() : mIntent;
		mIntent.setClass(context, t);
		// -1 means no status, and the "module" extra is skipped.
		if (status != -1) {
			mIntent.putExtra("module", status);
		}
		startActivityForResult(mIntent, requestCode);
	}

	protected void intentForResult(Context context, Class t, int requestCode,
			long data) {
		mIntent = mIntent == null ? new Intent() : mIntent;
		mIntent.setClass(context, t);
		if (data != -1) {
			mIntent.putExtra("data", data);
		}
		startActivityForResult(mIntent, requestCode);
	}
	
	protected void startAddAddressActivity(Context context, Class t, int requestCode,boolean addMode,String id) {
		mIntent = mIntent == null ? new Intent() : mIntent;
		mIntent.setClass(context, t);
		// Stores a boolean under "module", whereas the other helpers put an int under the same
		// key, so the started activity must read it with the matching getter.
		mIntent.putExtra("module",addMode);//模式 添加还是编辑
		mIntent.putExtra("data",id);//编辑模式
		startActivityForResult(mIntent, requestCode);
	}
	
	
}
