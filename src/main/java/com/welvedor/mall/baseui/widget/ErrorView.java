/*
 * A centred text showing found_error. A click forwards to the listener given to
 * setOnErrorListener, so the list holding it can retry its load.
 */
package com.welvedor.mall.baseui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.welvedor.mall.R;

/**
 * The "load failed" state of a list; a click asks the OnErrorListener to retry.
 */
public class ErrorView extends AppCompatTextView {

    private OnErrorListener mOnErrorListener;

    public interface OnErrorListener {
        void errorListener();
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.found_error);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing before a listener is set, or after it is set to null.
                if (mOnErrorListener != null) {
                    mOnErrorListener.errorListener();
                }
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }
}
