/*
 * Gives its screen the activity_diff_title_container layout; initWidget only calls the base
 * version and sets up no widgets of its own.
 */
package com.welvedor.mall.ui.mine.delegate;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BaseDelegate;

public class DiffIdentityTitleDelegate extends BaseDelegate{

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_diff_title_container;
    }
}
