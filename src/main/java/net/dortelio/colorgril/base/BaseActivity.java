/*
 * Base screen that lays out a shared toolbar above a content container, fills the container with a
 * subclass layout, and gives subclasses helpers for dialogs, the soft keyboard, view visibility
 * and starting other activities. onCreate sets the shared layout, finds the toolbar views, calls
 * the subclass initToolbar, then inflates the subclass layout from successViewLayoutId and calls
 * initSuccessView, in that order. One wait dialog and one confirm dialog are kept in fields,
 * reused or replaced across calls, and dismissed in onDestroy. Most navigation helpers share the
 * single mIntent field, so extras added by one call remain on it for later calls that do not
 * overwrite them.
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
 * Subclasses must supply initToolbar, successViewLayoutId, initSuccessView and initData, plus
 * whatever IBaseView requires beyond the two load callbacks here. The class registers itself as
 * click listener for the toolbar views; its empty TextWatcher methods are there for subclasses to
 * override.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, IBaseView {
    /**
     * toolbar控件
     */
    protected Toolbar mToolbar;
    protected ImageView mLeftImage;
    protected ImageView mRightImage;
    protected TextView mCenterText;
    protected TextView mTvTitleRight;
    protected RelativeLayout mRlSearch;
    protected TextView mTvSearch;
    protected RelativeLayout mRlSearch2;
    protected EditText mEtSearch;
    /**
     * 根容器
     */
    private FrameLayout mCommonContainer;


    /**
     * 页面打开的意图
     */
    private Intent mIntent;

    /**
     * 加载等待框
     */
    protected Dialog mDialog_wait;
    private CommonDialog mCommonDialog;

    /**
     * 无网络view
     */
    private View mNoNetView;
    /**
     * 空数据view
     */
    protected View mEmptyView;
    /**
     * 加载成功view
     **/
    protected View mSuccessView;
    /**
     * 状态
     **/
    protected int mCurrentState = STATE_SUCCESS;
    /**
     * Only STATE_SUCCESS is tested in refreshUiByState; any other value just hides the success
     * view.
     */
    protected static final int STATE_NO_NET = 0;
    protected static final int STATE_EMPTY = 1;
    protected static final int STATE_SUCCESS = 2;
    /**
     * Stored before initCommonView runs, so initToolbar and initSuccessView can already read the
     * restored state.
     */
    protected Bundle mSavedInstanceState;
    private CommonDialogListen mListen;
    private CommonDialogListen commonDialogListen;
    private CommonDialogListen2 commonDialogListen2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initCommonView, because every findViewById there looks
        // up ids in activity_base.
        super.onCreate(savedInstanceState);
        this.mSavedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_base);
        SystemBarManager.setTranslucentForDrawerLayout(this);
        initCommonView();
    }

    @Override
    protected void onDestroy() {
        // Called on the UI thread, so runOnUiThread inside these helpers runs the dismiss at once,
        // before super.onDestroy.
        dismissWaitDialog();
        dismissCommonDialog();
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    private void initCommonView() {
        // Each lookup assumes activity_base holds these ids; a missing one gives null and the
        // setOnClickListener calls below throw.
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
        // Runs after all toolbar fields are set and before the success view exists, so initToolbar
        // may use the toolbar fields but not views inside the subclass layout.
        initToolbar();//需要子类实现的初始化toolbar
        //处理根容器的显示
        mCommonContainer = (FrameLayout) findViewById(R.id.common_container);
        refreshUiByState();
    }

    /**
     * 需要子类实现的初始化toolbar方法
     */
    public abstract void initToolbar();

    /**
     * Inflates the subclass layout at most once: only while mSuccessView is null and the state is
     * success. With the default state this happens during onCreate, and initSuccessView runs right
     * after the view is added to mCommonContainer. Later calls only toggle visibility, VISIBLE for
     * success and GONE for anything else.
     */
    private void refreshUiByState() {


        if (mSuccessView == null && mCurrentState == STATE_SUCCESS) {
            // The null parent means the layout's root layout params are not applied when
            // inflating; addView then gives it the container's default params.
            mSuccessView = View.inflate(this, successViewLayoutId(), null);
            mCommonContainer.addView(mSuccessView);
            initSuccessView();
        }


        if (mSuccessView != null) {
            mSuccessView.setVisibility(mCurrentState == STATE_SUCCESS ? View.VISIBLE : View.GONE);
        }
    }


    protected void showInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard for the focused view; with no focused view it falls back to a toggle.
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.showSoftInput(focus, 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 左侧ImageView的点击事件
     */
    public void leftIvOnClick() {
        // Default back action for the left icon; subclasses override to do something else.
        finish();
    }

    /**
     * 右侧ImageView 的点击事件
     */
    public void rightIvOnClick() {

    }

    public void rightTvOnClick() {

    }


    /**
     * Hides the keyboard using the decor view's token, so it works whichever view in the window
     * has focus. Nothing happens when the service is unavailable.
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 显示View
     *
     * @param view view
     */
    protected void showView(View view) {
        // Null-safe, and setVisibility is only called when the state actually changes.
        if (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 隐藏View
     *
     * @param view view
     */
    protected void hideView(View view) {
        // GONE removes the view from layout, unlike hideView2, which keeps its space with
        // INVISIBLE.
        if (view != null) {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏View2（View.INVISIBLE）
     *
     * @param view view
     */
    protected void hideView2(View view) {
        if (view != null) {
            if (view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 初始化加载的dialog
     */
    protected void initWaitDialog(boolean cancel) {
        // Builds the dialog only once; a later call with a different cancel value keeps the first
        // dialog and its setting.
        if (mDialog_wait == null) {
            mDialog_wait = getWaitDialog(cancel);
        }
    }

    /**
     * 显示加载等待的dialog
     */
    protected void showWaitDialog() {
        try {
            // Posted to the UI thread so it can be called from background loading code; any
            // exception from posting is swallowed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog_wait == null) {
                        // Lazily created dialogs from this path are always non-cancelable.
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
     * 隐藏dialog
     */
    protected void dismissWaitDialog() {
        // Safe to call when no dialog was ever created or it is already hidden.
        runOnUiThread(new Runnable() {
            public void run() {
                if (mDialog_wait != null && mDialog_wait.isShowing()) {
                    mDialog_wait.dismiss();
                }
            }
        });
    }

    /**
     * 显示公共的dialog
     *
     * @param resId
     * @param cancel
     * @param mListen
     */
    protected void showCommonDialog(final int resId, final boolean cancel, CommonDialogListen mListen) {
        // Stored before posting so the right button, which reads this field on click, uses the
        // listener from the latest call even if an older dialog is still open.
        this.commonDialogListen = mListen;
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each call dismisses any previous dialog and builds a new one from its own
                    // resId and cancel. The listener field is set before this runs
                    // and the right button reads it on click, so the latest listener passed is the
                    // one called.
                    if (mCommonDialog != null && mCommonDialog.isShowing()) {
                        mCommonDialog.dismiss();
                    }
                    mCommonDialog = getCommonDialogTwiceConfirm(resId, cancel, commonDialogListen);
                    if (!mCommonDialog.isShowing()) {
                        mCommonDialog.show();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 显示的dialog 带输入框
     *
     * @param content
     * @param cancel
     * @param listen
     */
    protected void showCommonDialog2(final int content, final boolean cancel, final CommonDialogListen2 listen) {

        // Any exception from posting is swallowed, as in showCommonDialog.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This shares mCommonDialog with showCommonDialog. Each call dismisses any
                    // previous dialog and builds a new one from its own content, cancel and listen.
                    if (mCommonDialog != null && mCommonDialog.isShowing()) {
                        mCommonDialog.dismiss();
                    }
                    mCommonDialog = getCommonDialogTwiceConfirm2(content, cancel, listen);
                    if (!mCommonDialog.isShowing()) {
                        mCommonDialog.show();
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * 隐藏公共的dialog
     */
    protected void dismissCommonDialog() {
        // Dismisses whichever dialog currently sits in mCommonDialog, from either showCommonDialog
        // or showCommonDialog2.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCommonDialog != null && mCommonDialog.isShowing()) {
                    mCommonDialog.dismiss();
                }
            }
        });

    }


    /**
     * 加载成功状态界面的id
     *
     * @return
     */
    public abstract int successViewLayoutId();

    /**
     * 加载成功状态取得界面 的View后的初始化操作
     */
    public abstract void initSuccessView();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // Only the three toolbar ids registered in initCommonView are handled; clicks from other
        // views that use this listener do nothing unless a subclass overrides onClick.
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
        }
    }


    /**
     * 初始化toolbar
     *
     * @param title
     * @param titleShow
     * @param leftShow
     * @param rightShow
     * @param ivId
     * @param rightTitleShow
     * @param rightTitle
     * @param rightSearchShow
     * @param rightSearchShow2
     */
    protected void InitToolbar(int title, boolean titleShow, boolean leftShow, boolean rightShow, int ivId, boolean rightTitleShow, int rightTitle, boolean rightSearchShow, boolean rightSearchShow2) {
        // title and rightTitle are string resource ids and ivId a drawable id; each is applied
        // only when its matching flag shows the view. Every toolbar element is either shown or
        // hidden here, while mTvSearch and mEtSearch inside the search rows are left alone.
        if (titleShow) {
            showView(mCenterText);
            mCenterText.setText(title);
        } else {
            hideView(mCenterText);
        }

        if (leftShow) {
            showView(mLeftImage);
        } else {
            hideView(mLeftImage);
        }

        if (rightShow) {
            showView(mRightImage);
            mRightImage.setImageResource(ivId);
        } else {
            hideView(mRightImage);
        }

        if (rightTitleShow) {
            showView(mTvTitleRight);
            mTvTitleRight.setText(rightTitle);
        } else {
            hideView(mTvTitleRight);
        }

        if (rightSearchShow) {
            showView(mRlSearch);
        } else {
            hideView(mRlSearch);
        }

        if (rightSearchShow2) {
            showView(mRlSearch2);
        } else {
            hideView(mRlSearch2);
        }

    }


    /**
     * 初始化toolbar
     *
     * @param title
     * @param titleShow
     * @param leftShow
     * @param rightShow
     * @param ivId
     */
    protected void InitToolbar(int title, boolean titleShow, boolean leftShow, boolean rightShow, int ivId) {
        // Short form covering only title, left icon and right icon; the right text and both search
        // rows keep whatever visibility they had.
        if (titleShow) {
            showView(mCenterText);
            mCenterText.setText(title);
        } else {
            hideView(mCenterText);
        }
        if (leftShow) {
            showView(mLeftImage);
        } else {
            hideView(mLeftImage);
        }

        if (rightShow) {
            showView(mRightImage);
            mRightImage.setImageResource(ivId);
        } else {
            hideView(mRightImage);
        }
    }


    /**
     * @Description: 获取等待框
     */
    private Dialog getWaitDialog(final boolean cancel) {
        Dialog dialog = new Dialog(this, R.style.DialogStyle2);
        dialog.setContentView(R.layout.custom_progress_dialog);
        // Back dismisses the dialog whatever cancel is, because this listener handles the back key
        // itself and returns true.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean back = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    back = true;
                }
                return back;
            }
        });
        dialog.setCancelable(cancel);
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics d = this.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 60% of the screen: a screen 1080 pixels wide gives 648. The value is written
        // into the window's attribute object directly.
        lp.width = (int) (d.widthPixels * 0.6); // 宽度

        TextView text = (TextView) dialog.findViewById(R.id.dialogText);
        text.setText(R.string.loading);
        return dialog;
    }

    /**
     * @Description: 获取带有确认和取消按钮的弹出框
     */
    protected CommonDialog getCommonDialogTwiceConfirm(int content, boolean cancel, CommonDialogListen mListen) {
        // Overwrites the shared field, so calling this method directly also changes which listener
        // any open confirm dialog will call.
        this.commonDialogListen = mListen;
        final CommonDialog dialog = getCommonDialog(content);
        dialog.getButtonLeft().setText(R.string.cancel);
        // Only the left button dismisses on its own; the right button calls the listener and
        // leaves the dialog open, so the listener must close it, for example through
        // dismissCommonDialog.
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
        // Same back-key handling as the wait dialog: back always dismisses, regardless of cancel.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean back = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    back = true;
                }
                return back;
            }
        });
        dialog.setCancelable(cancel);
        return dialog;
    }

    /**
     * 有输入框的dialog
     *
     * @param content
     * @param cancel
     * @param mListen
     * @return
     */
    private CommonDialog getCommonDialogTwiceConfirm2(int content, boolean cancel, CommonDialogListen2 mListen) {
        // Builds the dialog itself instead of using getCommonDialog, so it gets neither the 70%
        // width nor the multi-line gravity switch.
        this.commonDialogListen2 = mListen;
        final CommonDialog dialog = new CommonDialog(this, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_style_common);
        // content is a resource id placed in the input field, not in the message text.
        dialog.setEtContentText(content);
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
                // Passes the input field's text as it is at click time; empty input gives an empty
                // string. The dialog stays open until the listener closes it.
                commonDialogListen2.rightButtonClick(dialog.getEtContent().getText().toString());
            }
        });
        dialog.getButtonRight().setText(R.string.ok);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean back = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    back = true;
                }
                return back;
            }
        });
        dialog.setCancelable(cancel);
        return dialog;
    }


    /**
     * 获取一个通用的dialog
     *
     * @return
     */
    private CommonDialog getCommonDialog(int content) {
        final CommonDialog dialog = new CommonDialog(this, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_style_common);
        // Width is 70% of the screen: 1080 pixels gives 756.
        dialog.getWindow().getAttributes().width = (int) (getScreenWidth() * 0.7);
        dialog.setContentText(content);


        final TextView contentView = dialog.getContentView();

        // The listener stays registered and runs on every layout pass; once the text wraps past
        // one line, gravity becomes LEFT and is never set back.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // 判断是否大于1行
                if (contentView.getLineCount() > 1) {
                    contentView.setGravity(Gravity.LEFT);
                }
            }
        });

        return dialog;
    }

    /**
     * 返回屏幕的width
     *
     * @return
     */
    private int getScreenWidth() {
        // Reads the default display's metrics fresh each call instead of the resource metrics used
        // for the wait dialog.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void onLoadStart(boolean show) {
        // A false flag lets a load start without showing the wait dialog; onLoadFinish still
        // dismisses it, which is harmless when nothing is shown.
        if (show)
            showWaitDialog();
    }

    @Override
    public void onLoadFinish() {
        dismissWaitDialog();
    }

    /**
     * 打开新的页面
     *
     * @param context
     * @param t
     */
    protected void intent(Context context, Class t) {
        // Always creates a fresh intent, which replaces mIntent and drops extras left by earlier
        // calls.
        mIntent = new Intent();
        mIntent.setClass(context, t);
        startActivity(mIntent);
    }

    /**
     * 打开新的页面
     *
     * @param context
     * @param t
     */
    protected void intent(Context context, Class t, int mode) {
        // The mode value goes under both "module" and "data".
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.setClass(context, t);
        mIntent.putExtra("module", mode);
        mIntent.putExtra("data", mode);
        startActivity(mIntent);
    }

    /**
     * 打开新的页面
     *
     * @param context
     * @param t
     */
    protected void intent(Context context, Class t, String data) {
        // Reuses mIntent when one exists, so extras from earlier calls that are not overwritten
        // here travel along too.
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", data);
        mIntent.setClass(context, t);
        startActivity(mIntent);
    }


    /**
     * 打开新的页面
     *
     * @param context
     * @param t
     */
    protected void intent(Context context, Class t, String data, int mode) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", data);
        mIntent.putExtra("module", mode);
        mIntent.setClass(context, t);
        startActivity(mIntent);
    }

    /**
     * 打开新的页面
     *
     * @param context
     * @param t
     * @param data
     * @param mode
     */
    protected void intent(Context context, Class t, int data, int mode) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", data);
        mIntent.putExtra("module", mode);
        mIntent.setClass(context, t);
        startActivity(mIntent);
    }

    /**
     * 打开支付页面 需要result
     *
     * @param context
     * @param t
     * @param money
     * @param orderIds
     * @param requestCode
     * @param mode
     */
    protected void intentPayList(Context context, Class t, double money, long[] orderIds, int requestCode, int mode) {
        // With a null orderIds, any "orderId" extra from an earlier call stays on the reused
        // intent.
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("money", money);
        if (null != orderIds) {
            mIntent.putExtra("orderId", orderIds);
        }
        mIntent.putExtra("module", mode);
        mIntent.setClass(context, t);
        startActivityForResult(mIntent, requestCode);

    }


    /**
     * 打开支付页面 需要result
     *
     * @param context
     * @param t
     * @param money
     * @param orderId
     * @param requestCode
     * @param mode
     */
    protected void intentPayList(Context context, Class t, double money, long orderId, int requestCode, int mode) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("money", money);
        // An orderId of -1 removes the extra instead of sending it, so the target sees no
        // "orderId" key.
        if (orderId != -1) {
            mIntent.putExtra("orderId", orderId);
        } else {
            mIntent.removeExtra("orderId");
        }
        mIntent.putExtra("module", mode);
        mIntent.setClass(context, t);
        startActivityForResult(mIntent, requestCode);

    }


    /**
     * Puts msg under "data" and mode under "module", then starts for the given request code.
     */
    protected void intentForResult(Context context, Class t, int requestCode, int mode, String msg) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", msg);
        mIntent.putExtra("module", mode);
        mIntent.setClass(context, t);
        startActivityForResult(mIntent, requestCode);
    }

    /**
     * 打开新的页面 需要result
     *
     * @param context
     * @param t
     */
    protected void intentForResult(Context context, Class t, String strCode, String msg, int mode, int code) {
        // msg is sent under "phone" and strCode under "code"; the last int is the request code,
        // not the mode.
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.setClass(context, t);

        mIntent.putExtra("module", mode);
        mIntent.putExtra("code", strCode);
        mIntent.putExtra("phone", msg);
        startActivityForResult(mIntent, code);

    }

    /**
     * 打开新的页面
     *
     * @param context
     * @param t
     */
    protected void intent(Context context, Class t, long data) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", data);
        mIntent.setClass(context, t);
        startActivity(mIntent);
    }

    /**
     * 打开新的页面 需要result
     *
     * @param context
     * @param t
     * @param requestCode
     */
    protected void intentForResult(Context context, Class t, int requestCode, int mode) {
        // A mode of -1 skips the "module" extra, leaving any earlier value on the reused intent. A
        // plain int literal as last argument picks this overload over the long one.
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.setClass(context, t);
        if (mode != -1) {
            mIntent.putExtra("module", mode);
        }
        startActivityForResult(mIntent, requestCode);
    }

    /**
     * 打开新的页面 需要result
     *
     * @param context
     * @param t
     * @param requestCode
     */
    protected void intentForResult(Context context, Class t, int requestCode, long mode) {
        // A value of -1 skips the "data" extra; otherwise it is sent as a long under "data".
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.setClass(context, t);
        if (mode != -1) {
            mIntent.putExtra("data", mode);
        }
        startActivityForResult(mIntent, requestCode);
    }

    /**
     * 打开新的页面 需要result
     *
     * @param context
     * @param t
     * @param requestCode
     * @param msg
     */
    protected void startAddActivity(Context context, Class t, int requestCode, boolean isAdd, String msg) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.setClass(context, t);
        // Puts a boolean under "module", unlike the other helpers, which put an int there.
        mIntent.putExtra("module", isAdd);
        mIntent.putExtra("data", msg);
        startActivityForResult(mIntent, requestCode);
    }


    /**
     * Called from the confirm dialog's right button; the dialog stays open, so the implementation
     * decides whether to dismiss it.
     */
    public interface CommonDialogListen {
        public void rightButtonClick();
    }

    /**
     * Receives the current text of the input dialog's field when its right button is clicked.
     */
    public interface CommonDialogListen2 {
        public void rightButtonClick(String msg);
    }

    /**
     * 初始化界面数据
     */
    public abstract void initData();

}
