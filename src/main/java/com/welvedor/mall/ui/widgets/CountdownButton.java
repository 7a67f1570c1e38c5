/*
 * Counts down on the view's own message queue. start saves the label, disables the view and runs
 * mTick, which reposts itself every second until mSecond reaches 0 and then restores the label.
 */
package com.welvedor.mall.ui.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 获取验证码按钮：start() 后不可点，倒数 60 秒显示 "Ns"，结束后恢复原文字并可点
 */
public class CountdownButton extends AppCompatTextView {

    private CharSequence mText;
    private int mSecond;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Shows "60s" down to "1s". The 61st run restores the label and enables the view
            // again.
            if (mSecond > 0) {
                setText(mSecond + "s");
                mSecond--;
                postDelayed(this, 1000);
            } else {
                setText(mText);
                setEnabled(true);
            }
        }
    };

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        removeCallbacks(mTick);
        // A restart while counting finds the view disabled, so the saved label is kept rather than
        // overwritten with "Ns".
        if (isEnabled()) {
            mText = getText();
        }
        setEnabled(false);
        mSecond = 60;
        mTick.run();
    }
}
