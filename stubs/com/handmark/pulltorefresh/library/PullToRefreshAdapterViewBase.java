// Stand-in for the app's modified copy of the handmark pull-to-refresh library (no registry serves it):
// shared part of the list-type pull views.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
    }

    /** 空视图移到列表所在的框里, 列表没数据时显示在列表的位置. */
    public final void setEmptyView(View emptyView) {
        if (emptyView != null) {
            emptyView.setClickable(true);
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            FrameLayout.LayoutParams flp = lp == null || lp.width == 0 || lp.height == 0
                    ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
                    : new FrameLayout.LayoutParams(lp);
            // Gravity is always CENTER in this stub, where the library keeps the gravity of
            // LinearLayout params; only this stub turns a zero width or height into full size.
            flp.gravity = Gravity.CENTER;
            mRefreshableViewWrapper.addView(emptyView, flp);
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastVisible = list.getLastVisiblePosition();
        if (lastVisible < list.getCount() - 1) {
            return false;
        }
        View last = list.getChildAt(lastVisible - list.getFirstVisiblePosition());
        return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
}
