/*
 * Shows a swipeable welcome pager with one WelcomeFragment per drawable in imgs, and reveals the
 * start label only on the last page. setSupportFragmentManager must be called before initWidget,
 * because initWidget hands that manager to the pager adapter it creates.
 */
package com.welvedor.mall.ui.login.delegate;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.kymjs.frame.view.AppDelegate;
import com.welvedor.mall.R;
import com.welvedor.mall.ui.login.fragment.WelcomeFragment;

import java.util.ArrayList;
import java.util.List;

public class WelcomeDelegate extends AppDelegate implements ViewPager.OnPageChangeListener{

	private ViewPager mViewPager;
	private MyPagerAdapter mAdapter;
	private List<Fragment> mFragmentList;
	/**
	 * The page count follows this array's length. onPageSelected compares against imgs.length - 1,
	 * so adding an image moves the start label to the new last page without other changes.
	 */
	private int[] imgs = {R.drawable.welcome_01, R.drawable.welcome_02, R.drawable.welcome_03};
	private FragmentManager mSupportFragmentManager;
	private TextView mTvStart;

	public void setSupportFragmentManager(FragmentManager supportFragmentManager) {
		this.mSupportFragmentManager = supportFragmentManager;
	}

	@Override
	public int getRootLayoutId() {
		return R.layout.activity_welcome;
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mTvStart = get(R.id.tv_start);
		mViewPager = get(R.id.vp_welcome);
		mViewPager.addOnPageChangeListener(this);
		mFragmentList = new ArrayList<>();
		for (int i = 0; i < imgs.length; i++) {
			mFragmentList.add(WelcomeFragment.getInstance(imgs[i]));
		}
		mAdapter = new MyPagerAdapter(mSupportFragmentManager);
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// With three images, selecting position 2 shows the start label, and positions 0 and 1
		// hide it.
		if (position == imgs.length - 1) {
			mTvStart.setVisibility(View.VISIBLE);
		}else{
			mTvStart.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	/**
	 * Serves the prebuilt fragments from mFragmentList by position; getCount returns 0 while that
	 * list is still null.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList == null ? 0 : mFragmentList.size();
		}

	}
}
