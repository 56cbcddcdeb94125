/*
 * Builds a row of text tabs inside a horizontal scroller from a ViewPager's adapter and keeps the
 * two in step. Clicking a tab sets the pager's page, and each page change the pager reports, from
 * a click or a swipe, recolours the tabs and scrolls the chosen one towards the centre.
 * setViewPager must be called after the pager has its adapter, and the tab count is fixed at the
 * adapter's count at that moment.
 */
package net.dortelio.colorgril.weight;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dortelio.colorgril.R;

/**
 * 可横向滚动的标签栏：ViewPager每页一个标签（标题取适配器的getPageTitle），点标签切页，当前页的标签高亮
 */
public class TabScrollView extends HorizontalScrollView {

    private final LinearLayout mTabs;
    private ViewPager mPager;

    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the tab row to the scroller's width when the tabs are narrower,
        // so the weighted tabs share the whole width.
        setFillViewport(true);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 按已设好适配器的ViewPager生成标签
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Clearing first lets a second call rebuild the tabs instead of appending to the old ones.
        mTabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 12dp converted to pixels for the screen's density, e.g. 24px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            // A final copy of the loop index is captured so each listener keeps its own page
            // number.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row's width.
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Highlights the page already showing, since onPageSelected only reports later changes.
        select(pager.getCurrentItem());
    }

    /**
     * Marks and colours the tab at position with main_color, resets every other tab to
     * main_jet_black, then scrolls.
     */
    private void select(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.main_color : R.color.main_jet_black));
        }
        View tab = mTabs.getChildAt(position);
        // getChildAt gives null for a position with no tab, e.g. when the adapter has no pages.
        if (tab != null) {
            // Scroll x is the tab's left edge minus half the spare width: a 200-wide tab at 600 in
            // a 400-wide scroller gives 600 - (400 - 200) / 2 = 500, showing 500 to 900 with the
            // tab at 600 to 800 in the middle; smoothScrollTo clamps values outside the scroll
            // range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
