/*
 * Extends the support-library nested scroll view so that one listener can follow scroll position:
 * each onScrollChanged call first runs the parent's handling, then passes the new and old offsets
 * on to the registered OnScrollChanged.
 */
package com.welvedor.mall.ui.widgets;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class MyNestedScrollView extends NestedScrollView {
    public MyNestedScrollView(Context context) {
        this(context, null);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional, and with none set, scrolling runs with no callback.
        if (mOnScrollChanged != null) mOnScrollChanged.onScroll(l, t, oldl, oldt);
    }

    /**
     * Only one listener is held, so a second call replaces the first and passing null stops the
     * callbacks.
     */
    public void setOnScrollChanged(OnScrollChanged mOnScrollChanged) {
        this.mOnScrollChanged = mOnScrollChanged;
    }

    private OnScrollChanged mOnScrollChanged;

    private void init() {

    }

    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
