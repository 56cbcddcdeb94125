/*
 * Provides an abstract base screen. It inflates a shared layout holding a status-bar spacer, a
 * toolbar (left image, center title, right image or right text, search rows), then inflates the
 * subclass's content layout into a frame container. Subclasses supply the toolbar setup, the
 * content layout id and the content initialization, and they receive right-toolbar clicks through
 * rightOnClick. A data load is deferred until the view exists, the fragment is user-visible and it
 * has been resumed; onViewCreated, onResume and setUserVisibleHint drive this together. A lazily
 * created wait dialog is shown and hidden on the UI thread through the IBaseView load callbacks.
 */
package net.dortelio.colorgril.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.utils.BViewUtil;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.ZLog;

/**
 * Registers itself as the click listener for the toolbar views, and its TextWatcher callbacks are
 * empty defaults.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, TextWatcher, IBaseView {
    /**
     * Set in onResume and cleared in onStop; setUserVisibleHint only tries the lazy load while it
     * is true.
     */
    private boolean isOnResumeSetUerVisible;
    private boolean mIsVisibleToUser;
    /**
     * lazyFetchDataIfPrepared calls lazyFetchData only while this is false, so setting it to true
     * stops further calls.
     */
    protected boolean hasFetchData;
    private boolean isViewPrepared; // 标识fragment视图已经初始化完毕

    protected static final int STATE_NO_NET = 0;

    protected static final int STATE_EMPTY = 1;

    protected static final int STATE_SUCCESS = 2;

    /**
     * Only STATE_SUCCESS makes refreshUiByState show mSuccessView; the other states hide it.
     */
    protected int mCurrentState = STATE_SUCCESS;

    protected TextView mCenterText, mRightText;
    protected ImageView mRightImage, mLeftImage;
    protected View mView;
    protected View mViewBar;
    protected int mToolbarHeight;
    protected View mEmptyView;
    protected View mSuccessView;
    private View mNoNetView;

    private FrameLayout mCommonContainer;
    private Toolbar mToolbar;

    private Dialog mDialog_wait;// 全局进度条

    protected EditText mEtSearch;
    protected TextView mTvSearch;
    protected RelativeLayout mRlSearch, mRlSearch2;
    private Intent mIntent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        mView = inflater.inflate(R.layout.fragment_base, container, false);
        mCommonContainer = (FrameLayout) mView.findViewById(R.id.common_fragment_container);
        initCommonView(inflater, container, savedInstanceState);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set first and the current hint is then re-applied, so a fragment that is
        // already visible gets a lazy-load attempt on each resume.
        isOnResumeSetUerVisible = true;
        setUserVisibleHint(getUserVisibleHint());
    }

    /**
     * 初始化公共部分布局：状态栏、toolbar和成功视图
     */
    private void initCommonView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewBar = (View) mView.findViewById(R.id.view_bar);
        // On KitKat and later the spacer takes the status bar height; on earlier versions it
        // collapses to zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mViewBar.getLayoutParams().height = BViewUtil.getStatusBarHeight(getActivity());
        } else {
            mViewBar.getLayoutParams().height = 0;
        }
        this.mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        mToolbarHeight = mToolbar.getHeight();

        mRightImage = (ImageView) mView.findViewById(R.id.iv_right);
        mRightImage.setOnClickListener(this);

        mLeftImage = (ImageView) mView.findViewById(R.id.iv_left);
        mLeftImage.setOnClickListener(this);

        mCenterText = (TextView) mView.findViewById(R.id.tv_center);

        mRightText = (TextView) mView.findViewById(R.id.tv_title_right);
        mRightText.setOnClickListener(this);
        mRlSearch = (RelativeLayout) mView.findViewById(R.id.rl_title_search);
        mTvSearch = (TextView) mView.findViewById(R.id.tv_search_tips);

        // 搜索
        mRlSearch2 = (RelativeLayout) mView.findViewById(R.id.rl_title_search2);
        mEtSearch = (EditText) mView.findViewById(R.id.et_search_tips);
        // initToolbar runs after every toolbar view is looked up, so subclasses can call
        // InitToolbar and use the view fields there, but it runs before mSuccessView exists.
        initToolbar();
        
        // getSuccessViewLayoutId must return a non-null id, because the Integer is unboxed here.
        mSuccessView = View.inflate(getActivity(), getSuccessViewLayoutId(), null);
        mCommonContainer.addView(mSuccessView);

        // initSuccessView is reached through refreshUiByState, so it runs here and again on every
        // later refresh.
        refreshUiByState();
    }

    /**
     * Re-applies the content visibility from mCurrentState and calls initSuccessView each time, so
     * set mCurrentState before calling it.
     */
    protected void refreshUiByState() {
        if (mSuccessView != null) {
            mSuccessView.setVisibility(mCurrentState == STATE_SUCCESS ? View.VISIBLE : View.GONE);
        }
        initSuccessView();
    }

    public abstract void initToolbar(); // 初始化toolbar

    public abstract void initSuccessView(); // 初始化成功视图

    public abstract Integer getSuccessViewLayoutId(); // 获得成功视图布局文件

    public abstract void initData();

    /**
     * Called for clicks on the right image or the right text; it does nothing unless overridden.
     */
    public void rightOnClick() {
    };

    /**
     * 显示控件
     */
    protected void showToolbarView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏控件
     */
    protected void hideToolbarView(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 显示控件
     */
    protected void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏控件
     */
    protected void hideView(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏控件
     */
    protected void hideView2(View view) {
        // INVISIBLE keeps the view's layout space, unlike the GONE used by hideView.
        if (view != null && view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化toolbar样式
     */
    protected void InitToolbar(int textId, boolean textShow, boolean leftShow, boolean rightShow, int ivId) {
        // textId and ivId are resource ids used only when their flag is true; for example,
        // rightShow false hides mRightImage and ignores ivId.
        if (textShow) {
            showView(mCenterText);
            mCenterText.setText(textId);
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
     * 初始化toolbar样式
     */
    protected void InitRightTvToolbar(int textId, boolean textShow, boolean leftShow, boolean rightShow, int tvId) {
        // Works like InitToolbar, but it drives the right text view with the string resource tvId
        // instead of the right image.
        if (textShow) {
            showView(mCenterText);
            mCenterText.setText(textId);
        } else {
            hideView(mCenterText);
        }
        if (leftShow) {
            showView(mLeftImage);
        } else {
            hideView(mLeftImage);
        }
        if (rightShow) {
            showView(mRightText);
            mRightText.setText(tvId);
        } else {
            hideView(mRightText);
        }
    }

    protected void initWaitDialog(boolean cancelable) {
        // The dialog is created once, so cancelable only matters on the first call and later calls
        // keep the existing dialog.
        if (mDialog_wait == null) {
            mDialog_wait = DialogUtils.getWaitDialog(getActivity(), cancelable);
        }
    }

    public void showWaitDialog() {
        try {
            // When the fragment is detached, getActivity() is null and the resulting exception is
            // swallowed, so nothing is shown.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Lazy creation here makes the dialog non-cancelable unless initWaitDialog ran
                    // earlier.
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

    protected void dismissWaitDialog() {
        Activity activity = getActivity();
        // When not attached, it returns without touching the dialog.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (mDialog_wait != null) {
                    if (mDialog_wait.isShowing()) {
                        mDialog_wait.dismiss();
                    }
                }
            }
        });
    }

	@Override
	public void onClick(View v) {
		 // The left image also routes clicks here but has no case, so its clicks do nothing unless
		 // onClick is overridden.
		 switch (v.getId()) {
         case R.id.iv_right: 
        	 rightOnClick();
             break;
         case R.id.tv_title_right: 
        	 rightOnClick();
             break;
         
     }
	}
	
    protected void intent(Context context, Class t) {
        // Each call replaces mIntent with a fresh Intent, so extras never carry over between
        // launches.
        mIntent = new Intent();
        mIntent.setClass(context, t);
        startActivity(mIntent);
    }

    protected void intent(Context context, Class t, String data) {
        mIntent = new Intent();
        mIntent.putExtra("data", data);
        mIntent.setClass(context, t);
        startActivity(mIntent);
    }

    protected void intent(Context context, Class t, int data) {
        mIntent = new Intent();
        // The int is stored under both "data" and "module", so the target can read either key.
        mIntent.putExtra("data", data);
        mIntent.putExtra("module", data);
        mIntent.setClass(context, t);
        startActivity(mIntent);
    }

    protected void intent(Context context, Class t, long data) {
        mIntent = new Intent();
        mIntent.putExtra("data", data);
        mIntent.setClass(context, t);
        startActivity(mIntent);
    }

    /**
     * Because -1 marks "no extra", a real value of -1 cannot be passed as data.
     */
    protected void intentForResult(Context context, Class t, int requestCode, long data) {
        mIntent = new Intent();
        mIntent.setClass(context, t);
        // -1 means no extra is added.
        if (data != -1) {
            mIntent.putExtra("data", data);
        }
        startActivityForResult(mIntent, requestCode);
    }

    @Override
    public void onLoadStart(boolean isIntercept) {
        // Only intercepting loads show the dialog, while onLoadFinish dismisses it either way.
        if (isIntercept) {
            showWaitDialog();
        }
    }

    @Override
    public void onLoadFinish() {
        dismissWaitDialog();
    }
    
	protected void lazyFetchData() {
        // The default only logs; override it to load data.
        ZLog.e("------>lazyFetchData");
    }
	private void lazyFetchDataIfPrepared() {
        // All three must hold: a visible hint, no fetch yet and a created view. hasFetchData is
        // not changed here, so the fragment stays eligible on later triggers until it is set.
        if (getUserVisibleHint()
                && !hasFetchData
                && isViewPrepared) {
        	lazyFetchData();
        }
    }

	@Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view ready, which covers the case where the fragment became visible before its
        // view existed.
        isViewPrepared = true;
        lazyFetchDataIfPrepared();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // Hint changes only trigger a load between onResume and onStop.
        if (isVisibleToUser && isOnResumeSetUerVisible) {
        	lazyFetchDataIfPrepared();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so that hint changes while stopped don't start a load before the next onResume.
        isOnResumeSetUerVisible = false;
    }

    @Override
    public void onDestroyView() {
        // Dismisses any showing wait dialog as the view is torn down.
        dismissWaitDialog();
        super.onDestroyView();
    }
	/**
	 * Empty TextWatcher callbacks let subclasses override only the ones they need.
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


}
