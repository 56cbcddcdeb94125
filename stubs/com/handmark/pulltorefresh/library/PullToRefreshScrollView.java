// Stand-in for the app's modified copy of the handmark pull-to-refresh library (no registry serves it):
// pull-to-refresh around an ObservableScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshScrollView extends PullToRefreshBase<ObservableScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ObservableScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ObservableScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ObservableScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        // With no child, this stub counts a pull from the end as ready, where the library returns
        // false.
        if (child == null) {
            return true;
        }
        int range = child.getHeight() - (scrollView.getHeight() - scrollView.getPaddingTop()
                - scrollView.getPaddingBottom());
        return scrollView.getScrollY() >= Math.max(0, range);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
}
