package com.welvedor.mall.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.ui.mine.delegate.WalletdateDelegate;
import com.welvedor.mall.ui.mine.fragment.WalletdateManageFragment;

/**
 * Hosts the wallet date manage fragment inside the delegate's layout.
 */
public class WalletDateActivity extends BaseActivityPresenter<WalletdateDelegate> {
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // The delegate layout must contain R.id.layout_fragment before this runs, because the
        // fragment is added into that container, unless a recreated screen has restored it there.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment) != null) return;
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_fragment, WalletdateManageFragment.getInstance());
        transaction.commit();
    }

    /**
     * Starts this screen from any Context; no extras are passed.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, WalletDateActivity.class));
    }
    @Override
    protected Class<WalletdateDelegate> getDelegateClass() {
        return WalletdateDelegate.class;
    }
}
