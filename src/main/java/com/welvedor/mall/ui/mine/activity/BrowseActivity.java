/*
 * Shows the browsing history list by placing a new BrowseFragment in the generic
 * fragment-container view and setting its title once listeners are bound.
 */
package com.welvedor.mall.ui.mine.activity;

import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.baseui.delegate.FragmentContainerDelegate;
import com.welvedor.mall.ui.mine.fragment.BrowseFragment;

public class BrowseActivity extends BaseActivityPresenter<FragmentContainerDelegate> {

	@Override
	protected Class<FragmentContainerDelegate> getDelegateClass() {
		return FragmentContainerDelegate.class;
	}

	@Override
	protected void bindEvenListener() {
		super.bindEvenListener();
		viewDelegate.setTitle("我的足迹");
		viewDelegate.setFragment(new BrowseFragment());
	}
}
