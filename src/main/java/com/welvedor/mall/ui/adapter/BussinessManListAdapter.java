/*
 * Hands a list of fragments to a ViewPager, where page i is fragment i; the adapter keeps the
 * caller's list reference.
 */
package com.welvedor.mall.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的业务：ViewPager 的页面就是传入的 fragment 列表
 */
public class BussinessManListAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public BussinessManListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of a crash.
        return mFragments == null ? 0 : mFragments.size();
    }
}
