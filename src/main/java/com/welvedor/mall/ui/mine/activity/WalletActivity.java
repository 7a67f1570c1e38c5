/*
 * Wallet screen that WalletDelegate renders. It calls the delegate's walletuser every time the
 * activity resumes, including the first show after creation.
 */
package com.welvedor.mall.ui.mine.activity;

import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.ui.mine.delegate.WalletDelegate;

public class WalletActivity extends BaseActivityPresenter<WalletDelegate> {
    @Override
    protected Class<WalletDelegate> getDelegateClass() {
        return WalletDelegate.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewDelegate.walletuser();
    }
}
