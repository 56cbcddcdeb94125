/*
 * Hosts the order tabs: a ViewPager whose pages come from FragmentMerOrderFactory, linked to a
 * TabLayout with four fixed titles. The int "data" extra picks the tab to open first, defaulting
 * to 0.
 */
package net.dortelio.colorgril.order;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.factory.FragmentMerOrderFactory;
import net.dortelio.colorgril.utils.ZLog;

public class MerOrderActivity extends BaseActivity {
    private TabLayout mTabType;
    private ViewPager mVpOrders;
    private ViewPagerAdapter mAdapter;
    /**
     * The array length sets the page count, so the factory must supply a fragment for positions 0
     * to 3.
     */
    private final String[] tabTitles = new String[]{"待付款", "待接单", "待收货", "全部订单"};
    private int mCurrentItem;

    @Override
    public void initToolbar() {
        mCurrentItem = getIntent().getIntExtra("data", 0);
        InitToolbar(R.string.title_order, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_mer_order;
    }

    @Override
    public void initSuccessView() {
        mTabType = (TabLayout) findViewById(R.id.tl_orders);
        mVpOrders = (ViewPager) findViewById(R.id.vp_orders);
        mAdapter = mAdapter == null ? new ViewPagerAdapter(getSupportFragmentManager()) : mAdapter;
        mVpOrders.setAdapter(mAdapter);
        mTabType.setupWithViewPager(mVpOrders);
        // Called after setupWithViewPager so the tab strip follows the selection; ViewPager clamps
        // an out-of-range index into 0 to 3.
        mVpOrders.setCurrentItem(mCurrentItem);
    }

    @Override
    public void initData() {

    }

    /**
     * Fragments are created once per position through the factory.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentMerOrderFactory.getFragment(position);
        }

        /**
         * Because super is not called, pages are never detached, so off-screen tabs keep their
         * views and their lazy-load flags.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁Fragment
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                // A NullPointerException here is logged and swallowed; any other exception still
                // propagates.
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                ZLog.d("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }
    }
}
