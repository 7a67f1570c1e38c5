/*
 * Counts down on the view's message queue. mTick shows mSeconds as hours, minutes and seconds,
 * then decrements and reposts itself one second later, until it has shown 0.
 */
package com.welvedor.mall.ui.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * 倒计时 "HH:MM:SS"：setTime 设定剩余时间，start 后每秒减一，到 0 停止
 */
public class RushBuyCountDownTimerView extends AppCompatTextView {

    private int mSeconds;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // 3725 s shows 01:02:05. Hours are not wrapped, so 100 h shows 100:00:00.
            setText(String.format(Locale.US, "%02d:%02d:%02d", mSeconds / 3600, mSeconds / 60 % 60, mSeconds % 60));
            if (mSeconds > 0) {
                mSeconds--;
                postDelayed(this, 1000);
            }
        }
    };

    public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(int hour, int minute, int second) {
        // Only stores the total; nothing changes on screen until start.
        mSeconds = hour * 3600 + minute * 60 + second;
    }

    /**
     * A second call (e.g. a recycled list row) restarts from the time last set.
     */
    public void start() {
        // Removing a pending tick first stops two chains from running and counting down twice per
        // second.
        removeCallbacks(mTick);
        mTick.run();
    }
}
