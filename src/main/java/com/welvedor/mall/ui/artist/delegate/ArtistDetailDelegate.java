/*
 * Lays out the artist detail screen: a back toolbar with a fixed title, the ArtistTopArea header,
 * and a TabLayout bound to a ViewPager whose pages are added at runtime. setFragmentManager must
 * be called before initWidget, because initViewPageTab passes the manager to the adapter at that
 * point. After that, pages are added through addViewPageTab and the header is filled through
 * setTopData.
 */
package com.welvedor.mall.ui.artist.delegate;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.model.ArtistDetailsModel;
import com.welvedor.mall.ui.artist.area.ArtistTopArea;

import java.util.ArrayList;

public class ArtistDetailDelegate extends BackToolbarDelegate {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentStatePagerAdapter mFragmentStatePagerAdapter;

    /**
     * Titles and fragments are kept in parallel lists. Index i in one matches index i in the
     * other, and getItem and getPageTitle rely on that pairing.
     */
    private ArrayList<String> mTitleList = new ArrayList<>();
    private ArrayList<Fragment> arrayListFragment = new ArrayList<>();

    private FragmentManager mFragmentManager;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("艺术家");
        mTabLayout = get(R.id.tablayout_artistDetail);
        mViewPager = get(R.id.vp_artistDetail);

        initViewPageTab();
    }

    public void addViewPageTab(String title, Fragment fragment){
        mTitleList.add(title);
        arrayListFragment.add(fragment);
        // Call this only after initWidget, since the adapter is created there. The notification
        // lets the ViewPager and the linked TabLayout pick up the new page.
        mFragmentStatePagerAdapter.notifyDataSetChanged();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    private void initViewPageTab() {
        // Linking before the adapter is set still works, because setupWithViewPager also follows
        // later adapter changes on the pager and rebuilds the tabs from the page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        mFragmentStatePagerAdapter = new FragmentStatePagerAdapter(mFragmentManager) {
            @Override
            public int getCount() {
                return mTitleList == null ? 0 : mTitleList.size();
            }

            @Override
            public Fragment getItem(int position) {

                return arrayListFragment.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return (mTitleList == null?super.getPageTitle(position):mTitleList.get(position)) ;
            }
        };
        mViewPager.setAdapter(mFragmentStatePagerAdapter);
    }

    public void setTopData(ArtistDetailsModel data) {
        // The header view is looked up on each call, so setTopData can run any time after the root
        // layout exists.
        ArtistTopArea artistTopArea = get(R.id.ata_top);
        artistTopArea.setData(data);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_artist_detail;
    }
}
