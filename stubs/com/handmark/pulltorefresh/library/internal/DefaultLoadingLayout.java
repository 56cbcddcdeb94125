// Stand-in for the app's modified copy of the handmark pull-to-refresh library (no registry serves it):
// the loading layout used when a subclass does not supply its own.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;

/** 只有一行状态文字的加载布局. */
public class DefaultLoadingLayout extends LoadingLayout {

    private final TextView mText;
    private final boolean mFooter;

    public DefaultLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        mFooter = mode == Mode.PULL_FROM_END;
        mText = new TextView(context);
        mText.setTextColor(0xFF555555);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        resetImpl();
    }

    @Override
    protected int getDefaultDrawableResId() {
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
        mText.setText(mFooter ? "上拉加载更多" : "下拉刷新");
    }

    @Override
    protected void refreshingImpl() {
        mText.setText(mFooter ? "正在加载…" : "正在刷新…");
    }

    @Override
    protected void releaseToRefreshImpl() {
        mText.setText(mFooter ? "释放加载" : "释放刷新");
    }

    @Override
    protected void resetImpl() {
        pullToRefreshImpl();
    }
}
