/*
 * Base for compound views. The three-argument constructor, reached from the other two, inflates
 * the subclass layout into this RelativeLayout and then lets the subclass find its children.
 */
package com.welvedor.mall.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that inflates bindLayout() into itself, then calls initView.
 *
 * @param <T> the data type shown by setData
 */
public abstract class BaseRelativeLayout<T> extends RelativeLayout {

    public BaseRelativeLayout(Context context) {
        this(context, null);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs inside the constructor chain before any subclass field initializers. Values
        // that bindLayout or initView store in initialized subclass fields are overwritten once
        // this returns.
        LayoutInflater.from(context).inflate(bindLayout(), this);
        initView(context, attrs, defStyleAttr);
    }

    protected abstract int bindLayout();

    protected abstract void initView(Context context, AttributeSet attrs, int defStyleAttr);

    public abstract void setData(T t);
}
