/*
 * Pull-to-refresh ListView with this package's loading views and an end-of-list TextView footer.
 * Constructors store the Context and build the footer in init; onLastItemVisible attaches it once
 * when isScroll is false and removes it when true, and reset removes it for a fresh start.
 */
package net.dortelio.colorgril.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import net.dortelio.colorgril.R;

public class PullListView extends PullToRefreshListView { // listview对象
    /**
     * True while mTvFooter is attached, so repeated onLastItemVisible calls never add the footer
     * twice.
     */
    private boolean mAddedLvFooter = false;
    private TextView mTvFooter;// footer view
    private Context mContext;

    public PullListView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PullListView(Context context, Mode mode) {
        super(context, mode);
        mContext = context;
        init();

    }


    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

    }

    /**
     * Footer width fills the list and its height comes from the home_list_icon dimension, using
     * AbsListView params as list footers need.
     */
    private void init() {

        mTvFooter = new TextView(mContext);
        mTvFooter.setText("客官，到底了~");
        mTvFooter.setGravity(Gravity.CENTER);
        mTvFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.home_list_icon)));
        mTvFooter.setTextColor(getResources().getColor(R.color.address_color));

    }

    /**
     * Start mode gets HeaderLayoutList and end mode FooterLayout; the chosen layout starts out
     * INVISIBLE.
     */
    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = null;
        if (mode == Mode.PULL_FROM_START) {
            layout = new HeaderLayoutList(context, mode, getPullToRefreshScrollDirection(), attrs);
        }
        if (mode == Mode.PULL_FROM_END) {
            layout = new FooterLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        }
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    /**
     * Besides storing isScroll, detaches the footer and clears the flag so a later
     * onLastItemVisible can add it again.
     */
    public void reset(boolean isScroll) {
        this.isScroll = isScroll;
        mAddedLvFooter = false;
        getRefreshableView().removeFooterView(mTvFooter);
    }

    /**
     * isScroll is stored only in PULL_FROM_END or BOTH mode, but the passed value still picks the
     * branch below. number is compared with the list view's height: with height 1200 and number
     * 800 a false isScroll adds the footer, while with number 1500 nothing is added.
     */
    public void onLastItemVisible(boolean isScroll, int number) {
        if (getMode() == Mode.PULL_FROM_END || getMode() == Mode.BOTH) {
            this.isScroll = isScroll;
        }
        // 当数据不满一屏时,禁止上拉加载更多; 只显示头, 隐藏尾
        // 重点: 当显示上拉加载更多时,需要给listview-->footer隐藏掉,实现pulltorefresh原理(刷新头视图的padding=0隐藏)
        if (isScroll) {
            getRefreshableView().removeFooterView(mTvFooter);
            mAddedLvFooter = false;
        } else {
            if (!mAddedLvFooter && getRefreshableView().getHeight() >= number) {
                getRefreshableView().addFooterView(mTvFooter);
                mAddedLvFooter = true;
            }
        }

    }


}
