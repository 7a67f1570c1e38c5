package com.welvedor.mall.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 订单详情页用的倒计时，与 RushBuyCountDownTimerView 相同
 */
public class RushBuyCountDownTimerView1 extends RushBuyCountDownTimerView {

    public RushBuyCountDownTimerView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
