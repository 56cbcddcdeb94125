/*
 * Replaces the pull-to-refresh library's loading view with a centred row holding a small progress
 * bar and one status line. LoadingLayout calls the Impl methods as the pull state changes, and
 * each one sets one of three texts. The progress bar is visible only from refreshingImpl until
 * resetImpl. The library's image hooks are left empty, so pulling shows no image or animation.
 */
package net.dortelio.colorgril.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import net.dortelio.colorgril.R;

/**
 * 下拉刷新的头部: 一个转圈的进度条和一行状态文字
 */
public class HeaderLayout extends LoadingLayout {
    private ProgressBar mProgress;
    private TextView mTvState;
    private final String mPullText, mReleaseText, mRefreshingText;

    /**
     * Uses the refresh texts. Subclasses pass their own texts through the protected constructor.
     */
    public HeaderLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        this(context, mode, scrollDirection, attrs, "下拉刷新", "释放刷新", "正在刷新…");
    }

    protected HeaderLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs,
                           String pullText, String releaseText, String refreshingText) {
        super(context, mode, scrollDirection, attrs);
        mPullText = pullText;
        mReleaseText = releaseText;
        mRefreshingText = refreshingText;
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // Hidden until refreshing starts.
        mProgress.setVisibility(View.GONE);
        content.addView(mProgress);
        mTvState = new TextView(context);
        mTvState.setTextColor(getResources().getColor(R.color.main_black_color));
        // Left padding of 8 dp converted to pixels, for example 24 px at density 3.0.
        mTvState.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        content.addView(mTvState);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Sets the initial pull text and hides the progress bar, so the view is correct before the
        // first state change.
        resetImpl();
    }

    @Override
    protected int getDefaultDrawableResId() {
        // Returns 0, so no drawable resource is named for this layout.
        return 0;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
    }

    @Override
    protected void pullToRefreshImpl() {
        mTvState.setText(mPullText);
    }

    @Override
    protected void refreshingImpl() {
        mProgress.setVisibility(View.VISIBLE);
        mTvState.setText(mRefreshingText);
    }

    @Override
    protected void releaseToRefreshImpl() {
        mTvState.setText(mReleaseText);
    }

    @Override
    protected void resetImpl() {
        mProgress.setVisibility(View.GONE);
        mTvState.setText(mPullText);
    }
}
