/*
 * A centred text view that always shows the found_empty string; with only the attribute
 * constructor, it is built the way a layout inflater builds it.
 */
package com.welvedor.mall.baseui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.welvedor.mall.R;

/**
 * The "no data" state of a list.
 */
public class EmptyView extends AppCompatTextView {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.found_empty);
    }
}
