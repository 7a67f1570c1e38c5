/*
 * A SmartRefreshLayout that every constructor sets up with the library's classic pull-to-refresh
 * header and load-more footer. Load-more is turned off when the content does not fill the layout.
 */
package com.welvedor.mall.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class CustomSmartRefreshLayout extends SmartRefreshLayout {

    public CustomSmartRefreshLayout(Context context) {
        super(context);
        initStyle();
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    /**
     * Runs after super() in each constructor, so the header and footer are set before any layout
     * attributes are used by callers.
     */
    private void initStyle() {
        this.setRefreshHeader(new ClassicsHeader(this.getContext()));
        this.setRefreshFooter(new ClassicsFooter(this.getContext()));
        // A short list that does not fill the layout will not trigger load-more when pulled up.
        this.setEnableLoadMoreWhenContentNotFull(false);
    }
}
