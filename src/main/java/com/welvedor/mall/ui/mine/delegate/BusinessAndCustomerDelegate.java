/*
 * Supplies only a layout, include_select_time_and_rcy, and keeps all other behaviour from
 * BaseDelegate.
 */
package com.welvedor.mall.ui.mine.delegate;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BaseDelegate;

public class BusinessAndCustomerDelegate extends BaseDelegate{
    @Override
    public int getRootLayoutId() {
        return R.layout.include_select_time_and_rcy;
    }
}
