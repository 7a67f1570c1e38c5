/*
 * Binds OriginalImageDelegate as this activity's view through the base presenter, adding no
 * behaviour of its own.
 */
package com.welvedor.mall.ui.home.activity;

import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.ui.home.delegate.OriginalImageDelegate;

/**
 * 原图展示
 */
public class OriginalImageActivity extends BaseActivityPresenter<OriginalImageDelegate> {

    @Override
    protected Class<OriginalImageDelegate> getDelegateClass() {
        return OriginalImageDelegate.class;
    }
}
