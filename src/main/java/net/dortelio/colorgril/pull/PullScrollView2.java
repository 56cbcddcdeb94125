/*
 * Same pull-to-refresh ScrollView setup as PullScrollView, except that pulling from the start
 * shows HeaderLayoutList rather than HeaderLayout, while FooterLayout stays for pulling from the
 * end.
 */
package net.dortelio.colorgril.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * ScrollView的基类
 */
public class PullScrollView2 extends PullToRefreshScrollView {

    public PullScrollView2(Context context) {
        super(context);
    }

    public PullScrollView2(Context context, Mode mode) {
        super(context, mode);
    }

    public PullScrollView2(Context context, Mode mode,
                          AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }


    public PullScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Other modes fall back to the library's default loading layout, unlike
     * PullExpandableListView, which uses HeaderLayoutList for them too.
     */
    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        if (mode == Mode.PULL_FROM_START) {
            return new HeaderLayoutList(context, mode, getPullToRefreshScrollDirection(), attrs);
        } else if (mode == Mode.PULL_FROM_END) {
            return new FooterLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        }
        return super.createLoadingLayout(context, mode, attrs);
    }

    /**
     * Sets only the inherited isScroll flag.
     */
    public void reset(boolean isScroll) {
        this.isScroll = isScroll;
    }

}
