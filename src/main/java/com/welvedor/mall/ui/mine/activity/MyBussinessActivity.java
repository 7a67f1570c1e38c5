/*
 * Shows the business screen through MyBussinessDelegate in one of two modes chosen by a boolean
 * extra. onCreate reads the extra under cityAdminTag, defaulting to false, and onResume passes it
 * to initNetData, so the data reloads each time the screen returns to the foreground.
 */
package com.welvedor.mall.ui.mine.activity;

import android.os.Bundle;

import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.ui.mine.delegate.MyBussinessDelegate;

public class MyBussinessActivity extends BaseActivityPresenter<MyBussinessDelegate> {
    /**
     * Intent extra key for the city-admin flag, read in onCreate.
     */
    public static String cityAdminTag = "cityAdminTag";
    private boolean isCityAdmin = false;

    @Override
    protected Class<MyBussinessDelegate> getDelegateClass() {
        return MyBussinessDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            isCityAdmin = getIntent().getBooleanExtra(cityAdminTag, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewDelegate.initNetData(isCityAdmin);
    }
}
