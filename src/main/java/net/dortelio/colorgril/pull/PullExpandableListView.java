/*
 * Pull-to-refresh expandable list that swaps in this package's own loading views, HeaderLayoutList
 * at the top and FooterLayout at the bottom. The constructors only pass through to the library,
 * and reset lets callers set the inherited isScroll flag directly.
 */
package net.dortelio.colorgril.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullExpandableListView extends PullToRefreshExpandableListView{

    public PullExpandableListView(Context context) {
        super(context);
    }

    public PullExpandableListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only PULL_FROM_END gets FooterLayout; PULL_FROM_START and any other mode fall through to
     * HeaderLayoutList, so the library default is never used.
     */
    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        if (mode==Mode.PULL_FROM_START)
            return new HeaderLayoutList(context, mode, getPullToRefreshScrollDirection(), attrs);
        else if(mode==Mode.PULL_FROM_END)
            return new FooterLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        return new HeaderLayoutList(context, mode, getPullToRefreshScrollDirection(), attrs);
    }
    public void reset(boolean isScroll){
        this.isScroll = isScroll;
    }

}
