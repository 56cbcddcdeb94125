/*
 * Hosts the five order-status tabs in a ViewPager whose pages come from FragmentOrderFactory.
 * While attached, the fragment registers itself with ResultActivity as the payment listener; a
 * successful payment switches to the second tab and tells the static InteractionListen about the
 * order page. The pager's adapter ignores destroyItem and swallows a NullPointerException in
 * finishUpdate, so pages stay attached once created.
 */
package net.dortelio.colorgril.main;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.ResultActivity;
import net.dortelio.colorgril.base.BaseFragment;
import net.dortelio.colorgril.factory.FragmentOrderFactory;
import net.dortelio.colorgril.utils.ZLog;

//订单Fragment
public class OrderFragment extends BaseFragment implements ResultActivity.OrderPayListen {
    /**
     * Tab order fixes the positions passed to FragmentOrderFactory and the index 1 used after
     * payment.
     */
    private final String[] tabTitles = {"待付款", "待发货", "待收货", "已完成","已取消"};
    private TabLayout mTabType;
    private ViewPager mVpOrders;
    private ViewPagerAdapter mAdapter;
    private int mCurrentItem;
    /**
     * Static, so one listener is shared by every instance and outlives a detached fragment.
     */
    private static InteractionListen mListen;
    @Override
    public void initToolbar() {
        InitToolbar(R.string.title_order, true, false, false, 0);
    }

    @Override
    public Integer getSuccessViewLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void initSuccessView() {
        mTabType = (TabLayout) mSuccessView.findViewById(R.id.tl_orders);
        mVpOrders = (ViewPager) mSuccessView.findViewById(R.id.vp_orders);
        // A limit of 5 with five tabs keeps every page alive while switching.
        mVpOrders.setOffscreenPageLimit(5);
        mAdapter = mAdapter == null ? new ViewPagerAdapter(getChildFragmentManager()) : mAdapter;
        mVpOrders.setAdapter(mAdapter);
        mTabType.setupWithViewPager(mVpOrders);
        mVpOrders.setCurrentItem(mCurrentItem);
        mTabType.setupWithViewPager(mVpOrders);
    }

    @Override
    protected void lazyFetchData() {
    }

    @Override
    public void initData() {

    }

    @Override
    public void orderPaySuccess() {
        // Moves to tab 1 (待发货) for this payment, then resets the stored index so a later view
        // creation opens on the first tab.
        mCurrentItem=1;
        mVpOrders.setCurrentItem(mCurrentItem);
        mCurrentItem=0;
        if(mListen!=null)
            mListen.interactionListen(MainActivity.PAGE_ORDER);
    }

    @Override
    public void orderPayFail() {

    }

    public static void setListen(InteractionListen listen) {
        mListen = listen;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and clearing in onDetach keeps ResultActivity from calling a fragment
        // that is no longer attached.
        ResultActivity.setOrderPaySuccessListen(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        ResultActivity.setOrderPaySuccessListen(null);

    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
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

        /**
         * A NullPointerException from the base finishUpdate is logged and ignored instead of
         * crashing the pager.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                ZLog.d("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }
        /**
         * Doing nothing here keeps page fragments attached when they move out of range, instead of
         * the base class's detach.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    public interface InteractionListen {
        void interactionListen(int position);
    }
}
