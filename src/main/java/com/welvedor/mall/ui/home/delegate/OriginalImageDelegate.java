/*
 * Binds the original-image screen to the activity_original_image layout, with no further
 * behaviour.
 */
package com.welvedor.mall.ui.home.delegate;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BaseDelegate;

public class OriginalImageDelegate extends BaseDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_original_image;
    }
}
