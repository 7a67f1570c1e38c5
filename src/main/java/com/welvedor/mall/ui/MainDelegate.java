/*
 * Connects the bottom tab labels to a list of fragments. setFragmentManager has to come first,
 * initWidget wires each label's clicks, and addFragment hands over the list and opens tab 0. A
 * click maps the view id to its index in TAB_IDS, and setCurrentPage swaps fragments in one
 * transaction and recolours the labels. mCurrentPage is the only record of which fragment is
 * visible.
 */
package com.welvedor.mall.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BaseDelegate;
import com.welvedor.mall.utils.UIUtils;

import java.util.List;

/**
 * 首页：fragment 容器 + 底部 4 个 tab（首页、分类、购物车、我的）。
 * fragment 第一次显示时才 add，之后切换用 show/hide，并把可见性通过 setUserVisibleHint 告诉 fragment。
 */
public class MainDelegate extends BaseDelegate implements View.OnClickListener {

    /**
     * Index i here is also index i in the fragment list, so both have to stay in the same order.
     */
    private static final int[] TAB_IDS = {R.id.tv_main_home, R.id.tv_main_category, R.id.tv_main_cart, R.id.tv_main_mine};
    private FragmentManager mFragmentManager;
    private List<Fragment> mFragments;
    /**
     * -1 means nothing is shown yet, so the first setCurrentPage has nothing to hide and never
     * equals the index it is asked for.
     */
    private int mCurrentPage = -1;

    /**
     * Must be called before initWidget.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        for (int id : TAB_IDS) {
            get(id).setOnClickListener(this);
        }
    }

    /**
     * 按 TAB_IDS 的顺序放入 4 个 fragment，显示第一个
     */
    public void addFragment(List<Fragment> fragments) {
        mFragments = fragments;
        setCurrentPage(0);
    }

    public void setCurrentPage(int index) {
        // Before addFragment there is nothing to show. Selecting the tab that is already current
        // does nothing, so repeated clicks on it never rerun the transaction.
        if (mFragments == null || index == mCurrentPage) return;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCurrentPage >= 0) {
            Fragment current = mFragments.get(mCurrentPage);
            current.setUserVisibleHint(false);
            transaction.hide(current);
        }
        Fragment fragment = mFragments.get(index);
        fragment.setUserVisibleHint(true);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_main_container, fragment);
        }
        // commitNow runs the transaction at once, so isAdded is already true at the next switch.
        // Allowing state loss lets a switch after onSaveInstanceState go through instead of
        // throwing.
        transaction.commitNowAllowingStateLoss();
        mCurrentPage = index;
        // Only the selected tab's label gets colorAccent, and every other label goes back to
        // color666.
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tab = get(TAB_IDS[i]);
            tab.setTextColor(UIUtils.getIdColor(i == index ? R.color.colorAccent : R.color.color666));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                setCurrentPage(i);
            }
        }
    }
}
