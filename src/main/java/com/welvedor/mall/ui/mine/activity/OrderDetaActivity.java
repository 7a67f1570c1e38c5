/*
 * Shows a single order's details for the id passed in the "ORDER_INFO" extra, handing loading and
 * display to the delegate. It also listens on EventBus and closes itself when an
 * EventFinishActivity reports a successful payment. The subscription is made in bindEvenListener
 * and removed in onDestroy.
 */
package com.welvedor.mall.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.event.EventFinishActivity;
import com.welvedor.mall.ui.mine.delegate.OrderDetaDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetaActivity extends BaseActivityPresenter<OrderDetaDelegate> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class<OrderDetaDelegate> getDelegateClass() {
        return OrderDetaDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        EventBus.getDefault().register(this);
        // The delegate gets the order id with the fragment manager first, and initDate then loads
        // data for the same id.
        viewDelegate.id(getIntent().getStringExtra("ORDER_INFO"), getSupportFragmentManager());
        viewDelegate.initDate(getIntent().getStringExtra("ORDER_INFO"));
    }

    public static void start(Context c, String oderId) {
        Intent intent = new Intent(c, OrderDetaActivity.class);
        intent.putExtra("ORDER_INFO", oderId);
        c.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(EventFinishActivity eventFinishActivity) {
        // The event is null-checked first; only isPaySuccess closes this screen, and
        // setLoginPedSuccess is ignored.
        if (eventFinishActivity!=null) {
            if (eventFinishActivity.isPaySuccess) {
                finish();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the register call in bindEvenListener.
        EventBus.getDefault().unregister(this);
    }
}
