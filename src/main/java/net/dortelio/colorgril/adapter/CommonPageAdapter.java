/*
 * Pairs a list of fragments with a list of titles by index for a tabbed ViewPager. It also makes
 * the pager open on a chosen page once this adapter is attached.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

import net.dortelio.colorgril.base.BaseFragment2;

/**
 * 标题和页面一一对应的Fragment页适配器
 */
public class CommonPageAdapter extends FragmentPagerAdapter {

    private final List<String> mTitles;
    private final List<BaseFragment2> mFragments;

    /**
     * @param viewPager    使用本适配器的ViewPager
     * @param currentItem  适配器装上后先显示的页
     * @param smoothScroll 切到该页时是否带滑动动画
     */
    public CommonPageAdapter(Context context, List<String> titles, List<BaseFragment2> fragments, FragmentManager fm,
                             ViewPager viewPager, final int currentItem, final boolean smoothScroll) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
        // The listener is added in the constructor, so the caller must then set this adapter on
        // the same ViewPager; setting the start page before that would have no pages to move to.
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                // Other adapters set on the pager are ignored. Once this one arrives the listener
                // removes itself, so the start page is applied only once and later adapter swaps
                // are left alone.
                if (newAdapter == CommonPageAdapter.this) {
                    pager.removeOnAdapterChangeListener(this);
                    pager.setCurrentItem(currentItem, smoothScroll);
                }
            }
        });
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must be at least as long as the fragment list, since getCount follows the
        // fragments.
        return mTitles.get(position);
    }
}
