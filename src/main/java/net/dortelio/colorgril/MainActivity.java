/*
 * Hosts the app's seven main pages in a ViewPager whose tabs come from a TabLayout, with one
 * fragment instance per page built once when the activity is created. HomeFragment and
 * OrderFragment get this activity as a static listener in onCreate and lose it in onDestroy, and
 * through interactionListen they move the pager to another page. A session-error flag on the
 * starting intent, or on any later intent delivered to the running activity, wipes the stored
 * login and opens the login screen.
 */
package net.dortelio.colorgril;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import net.dortelio.colorgril.main.DiaryFragment;
import net.dortelio.colorgril.main.HomeFragment;
import net.dortelio.colorgril.main.MerchantFragment;
import net.dortelio.colorgril.main.MjFragment;
import net.dortelio.colorgril.main.OrderFragment;
import net.dortelio.colorgril.main.PersonalFragment;
import net.dortelio.colorgril.main.ShopCarFragment;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.weight.SystemBarManager;

/**
 * 首页：底部标签切换各个页面。页面按setUserVisibleHint懒加载，所以用ViewPager + FragmentPagerAdapter。
 */
public class MainActivity extends AppCompatActivity implements HomeFragment.InteractionListen, OrderFragment.InteractionListen {

    /**
     * 页面的下标：首页的美甲入口切到PAGE_MJ，订单支付成功后切到PAGE_ORDER
     */
    public static final int PAGE_HOME = 0, PAGE_MJ = 2, PAGE_ORDER = 3;

    /**
     * Parallel to mTitles: the fragment at index i gets the tab title at index i. The PAGE_
     * constants rely on MjFragment sitting at 2 and OrderFragment at 3, so reordering one array
     * means updating the other and those constants.
     */
    private final Fragment[] mFragments = {new HomeFragment(), new DiaryFragment(), new MjFragment(),
            new OrderFragment(), new MerchantFragment(), new ShopCarFragment(), new PersonalFragment()};
    private final int[] mTitles = {R.string.tab_home, R.string.title_my_diary, R.string.tab_mj,
            R.string.title_order, R.string.merchant, R.string.shop_car, R.string.tab_personal};

    private ViewPager mVpMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        HomeFragment.setListen(this);
        OrderFragment.setListen(this);
        SystemBarManager.setTranslucentForDrawerLayout(this);
        mVpMain = (ViewPager) findViewById(R.id.vp_main);
        mVpMain.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tl_main)).setupWithViewPager(mVpMain);
        // Handles a session-error flag already present on the intent that launched the activity.
        dealSessionError(getIntent());
    }

    /**
     * 已在运行时再次打开（回到首页、注册成功、退出登录、会话失效）：回到首页
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it instead of the one that first
        // launched the activity.
        setIntent(intent);
        // Switches to the home page first, then checks the new intent for a session error.
        mVpMain.setCurrentItem(PAGE_HOME);
        dealSessionError(intent);
    }

    /**
     * 会话失效：清除本地的登录信息，提示并打开登录页
     */
    private void dealSessionError(Intent intent) {
        if (intent.getBooleanExtra("sission_error", false)) {
            // Removing the flag means a later pass over the same intent object finds false and
            // does not clear the login or open the login page twice.
            intent.removeExtra("sission_error");
            SharedPreferenceUtils.getInstance().clearLoginData();
            BeautyApplication.getInstance().clear();
            WWToast.showShort(R.string.session_past);
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void interactionListen(int position) {
        mVpMain.setCurrentItem(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners are static, so they are reset to null here to stop the fragments calling
        // into this destroyed activity.
        HomeFragment.setListen(null);
        OrderFragment.setListen(null);
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for that index instead of creating a new fragment.
            return mFragments[position];
        }

        /** A page keeps its view when the pager moves away, so a tab comes back as it was left. */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are string resource ids, resolved each time the tab asks for them.
            return getString(mTitles[position]);
        }
    }
}
