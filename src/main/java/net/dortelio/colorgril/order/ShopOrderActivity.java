/*
 * Shows the shop's orders in five tabs, one per status, each holding a fragment from
 * FragmentOrderFactory. A TabLayout is bound to a ViewPager. The "data" extra picks the tab that
 * opens first.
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
import net.dortelio.colorgril.factory.FragmentOrderFactory;
import net.dortelio.colorgril.utils.ZLog;

/**
 * 订单
 */
public class ShopOrderActivity extends BaseActivity {

    private ViewPagerAdapter mAdapter;
    private ViewPager mVpOrders;
    private TabLayout mTabType;
    private final String[] tabTitles = new String[]{"待付款", "待发货", "待收货", "已完成", "已取消"};
    private int mCurrentItem;

    @Override
    public void initToolbar() {
        // Index into tabTitles. The default 0 opens the first tab.
        mCurrentItem = getIntent().getIntExtra("data", 0);
        InitToolbar(R.string.title_order, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void initSuccessView() {
        mTabType = (TabLayout) findViewById(R.id.tl_orders);
        mVpOrders = (ViewPager) findViewById(R.id.vp_orders);
        // The adapter is created once, and a later call reuses it.
        mAdapter = mAdapter == null ? new ViewPagerAdapter(getSupportFragmentManager()) : mAdapter;
        mVpOrders.setAdapter(mAdapter);
        mTabType.setupWithViewPager(mVpOrders);
        mVpOrders.setCurrentItem(mCurrentItem);
    }

    @Override
    public void initData() {

    }


    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            // Page position 0–4 is passed to the factory, in the same order as tabTitles.
            return FragmentOrderFactory.getFragment(position);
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
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                // A NullPointerException from the base adapter is logged and swallowed so the
                // pager keeps running.
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                ZLog.d("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }
    }

}
