/*
 * Shows the favourites list by handing the fragment from CollectFragment.getInsance to the shared
 * fragment-container view and setting the page title when event listeners are bound.
 */
package com.welvedor.mall.ui.mine.activity;

import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.baseui.delegate.FragmentContainerDelegate;
import com.welvedor.mall.ui.mine.fragment.CollectFragment;

/**
 *我的收藏列表
 */
public class CollectActivity extends BaseActivityPresenter<FragmentContainerDelegate> {

	@Override
	protected Class<FragmentContainerDelegate> getDelegateClass() {
		return FragmentContainerDelegate.class;
	}

	@Override
	protected void bindEvenListener() {
		super.bindEvenListener();
		viewDelegate.setTitle("我的收藏");
		viewDelegate.setFragment(CollectFragment.getInsance());
	}

}
