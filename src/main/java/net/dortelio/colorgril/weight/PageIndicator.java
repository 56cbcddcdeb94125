package net.dortelio.colorgril.weight;

import android.support.v4.view.ViewPager;

/**
 * Extends OnPageChangeListener so an implementation can track the pager's page events itself.
 * setOnPageChangeListener is for other code that also needs those events.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * 使用ViewPager设置指示器
     * <p/>
     * 如果已设置好{@link ViewPager}，直接调用{@link #notifyDataSetChanged()}来刷新指示器
     *
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * 使用ViewPager设置指示器，并设置当前Item
     * <p/>
     * 如果已设置好{@link ViewPager}，直接调用{@link #notifyDataSetChanged()}来刷新指示器，
     * 并调用{@link #setCurrentItem(int)}来设置当前Item
     *
     * @param view
     * @param initialPosition ViewPager当前Item的位置
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置设置{@link ViewPager} 的当前Item
     *
     * @param item 要设置为当前显示的Item
     */
    void setCurrentItem(int item);

    /**
     * 设置页面改变的监听
     *
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 当ViewPager的Item发生变化时，手动调用此方法刷新指示器
     */
    void notifyDataSetChanged();

}
