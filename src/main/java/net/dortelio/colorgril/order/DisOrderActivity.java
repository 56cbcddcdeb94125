/*
 * Shows distribution orders in four swipeable tabs: pending shipment, pending receipt, completed
 * and all orders. FragmentDisOrderFactory builds each page from its position. initToolbar reads
 * the starting tab from the "data" intent extra, and initSuccessView then wires the adapter,
 * TabLayout and ViewPager and moves to that tab. The adapter keeps page fragments alive instead of
 * destroying them.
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
import net.dortelio.colorgril.factory.FragmentDisOrderFactory;
import net.dortelio.colorgril.utils.ZLog;

/**
 * 分销订单管理
 */
public class DisOrderActivity extends BaseActivity {

    /**
     * Each index here is also the position handed to the factory, so reordering the array changes
     * which page a title labels. The array length sets the page count.
     */
    private final String[] tabTitles = {
            "待发货",
            "待收货",
            "已完成",
            "全部订单"
    };
    private TabLayout mTabType;
    private ViewPager mVpOrders;
    private ViewPagerAdapter mAdapter;
    /**
     * Set in initToolbar and applied at the end of initSuccessView. It defaults to the first tab
     * when the extra is missing.
     */
    private int mCurrentItem;

    @Override
    public void initToolbar() {
        mCurrentItem = getIntent().getIntExtra("data", 0);
        InitToolbar(R.string.title_dis_order, true, true, false, 0, false,0, false, false);

    }

    @Override
    public int successViewLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void initSuccessView() {
        mTabType = (TabLayout) findViewById(R.id.tl_orders);
        mVpOrders = (ViewPager) findViewById(R.id.vp_orders);
        // An existing adapter is reused if initSuccessView runs again, instead of building a
        // second one.
        mAdapter = mAdapter == null ? new ViewPagerAdapter(getSupportFragmentManager()) : mAdapter;
        mVpOrders.setAdapter(mAdapter);
        // setupWithViewPager takes the tab labels from getPageTitle, so the tabs follow tabTitles.
        mTabType.setupWithViewPager(mVpOrders);
        // The current item is set after the adapter and tabs are attached, so the selected tab and
        // the shown page stay in step.
        mVpOrders.setCurrentItem(mCurrentItem);
    }

    @Override
    public void initData() {

    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentDisOrderFactory.getFragment(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * 捕获 FragmentPagerAdapter.finishUpdate 中的 NullPointerException
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (NullPointerException e) {
                ZLog.d("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        /**
         * 不调用父类实现，页面的 Fragment 不会被销毁
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
