/*
 * Provides the fragment_mine layout for its screen; initWidget adds nothing beyond the base class
 * setup.
 */
package com.welvedor.mall.ui.mine.delegate;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BaseDelegate;

public class MineDelegate extends BaseDelegate{
    @Override
    public void initWidget() {
        super.initWidget();
    }
    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_mine;
    }
}
