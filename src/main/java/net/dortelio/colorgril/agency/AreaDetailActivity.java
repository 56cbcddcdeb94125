/*
 * Shows one agent's area detail as a tabbed pager. initToolbar stores the agent id from the
 * launching intent. initSuccessView packs that id into an argument bundle for two fragments, which
 * a CommonPageAdapter places on a ViewPager tied to a TabScrollView. initSuccessView relies on
 * initToolbar having stored the id first; otherwise the bundle carries the field's default of 0.
 */
package net.dortelio.colorgril.agency;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.CommonPageAdapter;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.base.BaseFragment2;
import net.dortelio.colorgril.weight.TabScrollView;

/**
 * 区域详情
 */
public class AreaDetailActivity extends BaseActivity {
    public static final int MODULE_STORE_QUYU_INFO = 0;//区域信息
    public static final int MODULE_STORE_DAILI_RES = 1;//代理商资源

    private long mAgentId;
    private ViewPager mPager;
    private AgencyInfoFragment mAgencyInfoFragment;
    private AgentInfoFragment mAgentInfoFragment;
    private CommonPageAdapter mAdapter;
    private TabScrollView mScrollView;

    private ArrayList<Fragment> mFragments;


    @Override
    public void initToolbar() {
        // The "data" extra carries the agent id as a long, and -1 is used when the extra is
        // absent; both fragments receive whatever is read here.
        mAgentId = getIntent().getLongExtra("data", -1);
        InitToolbar(R.string.area_detail, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_area_detail;
    }

    @Override
    public void initSuccessView() {
        mFragments = new ArrayList<>();
        mScrollView = (TabScrollView) findViewById(R.id.tabscrollview_tabs);

        List<BaseFragment2> fragments = new ArrayList<>();
        // Tab titles come from a string resource array and reach the adapter together with the
        // two-fragment list built below.
        String[] array = getResources().getStringArray(R.array.agency_tab_name);
        List<String> tabs = Arrays.asList(array);
        mAgencyInfoFragment = new AgencyInfoFragment();
        // One bundle instance holds the id under key "data" and is set as the arguments of both
        // fragments.
        Bundle bundle = new Bundle();
        bundle.putLong("data", mAgentId);
        mAgencyInfoFragment.setArguments(bundle);

        mAgentInfoFragment = new AgentInfoFragment();
        mAgentInfoFragment.setArguments(bundle);

        fragments.add(mAgencyInfoFragment);
        fragments.add(mAgentInfoFragment);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        CommonPageAdapter commonPageAdapter = new CommonPageAdapter(this, tabs, fragments, getSupportFragmentManager(), viewPager, 0, false);
        viewPager.setAdapter(commonPageAdapter);

        // Binding happens after setAdapter, so the tab view is attached to a pager that already
        // holds its adapter.
        mScrollView.setViewPager(viewPager);
    }


    @Override
    public void initData() {

    }


}
