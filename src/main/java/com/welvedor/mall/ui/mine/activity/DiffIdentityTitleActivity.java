/*
 * A presenter that only binds DiffIdentityTitleDelegate as its view; every behaviour comes from
 * the base presenter and that delegate.
 */
package com.welvedor.mall.ui.mine.activity;

import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.ui.mine.delegate.DiffIdentityTitleDelegate;

public class DiffIdentityTitleActivity extends BaseActivityPresenter<DiffIdentityTitleDelegate> {


    @Override
    protected Class<DiffIdentityTitleDelegate> getDelegateClass() {
        return DiffIdentityTitleDelegate.class;
    }
}
