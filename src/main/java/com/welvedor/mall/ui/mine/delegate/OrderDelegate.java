/*
 * Order-list page built from a TabLayout linked to a ViewPager. The pager's adapter reads two
 * parallel lists of titles and fragments. addViewPageTab appends to both lists and refreshes the
 * adapter. initViewPageTab builds the adapter with whatever FragmentManager is set at that moment,
 * so setFragmentManager must run before initWidget. The remaining methods adjust colours, the
 * preload limit, tab mode and the starting page.
 */
package com.welvedor.mall.ui.mine.delegate;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;

import java.util.ArrayList;

/**
 * Description: 个人中心 -- 我的订单
 */

public class OrderDelegate extends BackToolbarDelegate {


    private FragmentStatePagerAdapter mFragmentStatePagerAdapter;
    private ArrayList<String> mTitleList = new ArrayList<>();
    /**
     * Parallel to mTitleList. Index i in both lists describes the same page.
     */
    private ArrayList<Fragment> arrayListFragment = new ArrayList<>();
    private Context mContext;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private FragmentManager mFragmentManager;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("我的订单");
        mContext = getActivity();
        initViewPageTab();
    }


    public void addViewPageTab(String tittle, Fragment fragment) {
        mTitleList.add(tittle);
        arrayListFragment.add(fragment);
        // Notifies the adapter so the pager and the linked tabs pick up the appended page.
        mFragmentStatePagerAdapter.notifyDataSetChanged();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }
    /**
     * Tag Method initViewPageTab
     * 初始化ViewPager和Tab
     */
    private void initViewPageTab() {
        tabLayout = get(R.id.tab_layout_order);
        mViewPager = get(R.id.tab_viewPager);
        // The tabs are linked before the adapter is set, and their titles come from the adapter's
        // getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
        // 初始化ViewPager适配器
        mFragmentStatePagerAdapter = new FragmentStatePagerAdapter(mFragmentManager) {
            @Override
            public int getCount() {
                // The page count follows the title list, so a title added without a matching
                // fragment would make getItem fail for that index.
                return (null == mTitleList) ? 0 : mTitleList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return arrayListFragment.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return null != mTitleList ? mTitleList.get(position) : super.getPageTitle(position);
            }
        };
        mViewPager.setAdapter(mFragmentStatePagerAdapter);
    }

    /**
     * Tag Method setRootViewColor
     * 设置页面Color
     *
     * @param colorid
     */
    public void setRootViewColor(int colorid) {
        get(R.id.page_rootView).setBackgroundColor(colorid);
    }

    /**
     * Tag Method setTabLayoutBackgroundColor
     * 设置TabLayout背景Color
     *
     * @param colorid
     */
    public void setTabLayoutBackgroundColor(int colorid) {
        get(R.id.tab_layout_order).setBackgroundColor(colorid);
    }

    /**
     * Tag Method viewPagerOffscreenPageLimit
     * 设置ViewPager预加载页面数量
     *
     * @param limit
     */
    public void viewPagerOffscreenPageLimit(int limit) {
        // Does nothing if called before initWidget has bound the pager.
        if (null != mViewPager) {
            mViewPager.setOffscreenPageLimit(limit);
        }
    }

    /**
     * Tag Method setCurrentPager
     * 设置当前页面
     *
     * @param position
     */
    public void setCurrentPager(int position) {
        //position从1开始，为0时不切换
        if (position != 0) {
            // Converts the 1-based position to the pager's 0-based index, so position 3 selects
            // page 2.
            mViewPager.setCurrentItem(position - 1);
        }
    }

    /**
     * Tag Method setTabScrollModel
     * 设置TabLayout的模式
     */
    public void setTabScrollModel() {
        // 如果使用default模式，items的宽度都是固定的，使用scrollable模式，items的宽度可以自适应
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

}
