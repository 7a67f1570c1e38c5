/*
 * Hosts the address list screen. open starts it with a TYPE extra, and onCreate adds an
 * AddressManageFragment to the fl_addresslist container. The "TYPE_FILLORDER" value is passed on
 * only when the extra equals it exactly; any other value, or none, gets the default fragment.
 */
package com.welvedor.mall.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.ui.mine.delegate.AddressManageDelegate;
import com.welvedor.mall.ui.mine.fragment.AddressManageFragment;

/**
 *地址管理页
 */
public class AddressManageActivity extends BaseActivityPresenter<AddressManageDelegate> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated with saved state, the restored list fragment is already in the container.
		if (savedInstanceState != null) return;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		String type = getIntent().getStringExtra("TYPE");
		// TextUtils.equals accepts a null extra, so a launch without TYPE takes the else branch.
		if (TextUtils.equals(type, "TYPE_FILLORDER")) {
			transaction.add(R.id.fl_addresslist, AddressManageFragment.getInstance("TYPE_FILLORDER"));
		}else {
			transaction.add(R.id.fl_addresslist, AddressManageFragment.getInstance());
		}
		transaction.commit();
	}

	@Override
	protected Class<AddressManageDelegate> getDelegateClass() {
		return AddressManageDelegate.class;
	}

	/**
	 * The type string given here is what onCreate later compares with "TYPE_FILLORDER".
	 */
	public static void open(Context context, String type) {
		Intent intent = new Intent(context, AddressManageActivity.class);
		intent.putExtra("TYPE", type);
		context.startActivity(intent);
	}

}
