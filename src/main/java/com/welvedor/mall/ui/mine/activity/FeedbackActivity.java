/*
 * Hosts the feedback screen: the activity only names FeedbackDelegate as its view delegate class
 * and leaves layout and behaviour to that delegate and the base presenter.
 */
package com.welvedor.mall.ui.mine.activity;

import android.os.Bundle;

import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.ui.mine.delegate.FeedbackDelegate;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivityPresenter<FeedbackDelegate> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class<FeedbackDelegate> getDelegateClass() {
        return FeedbackDelegate.class;
    }

}
