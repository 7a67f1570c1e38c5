/*
 * Hosts a tabbed order list with four MineOrderFragment pages for statuses 1 to 4, opening on the
 * page chosen by the "STATUS" extra that sart writes.
 */
package com.welvedor.mall.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.ui.mine.delegate.OrderDelegate;
import com.welvedor.mall.ui.mine.fragment.MineOrderFragment;
import com.welvedor.mall.utils.CodeUtils;

public class OrderActivity extends BaseActivityPresenter<OrderDelegate> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment manager is given to the delegate before the base class's onCreate runs.
        viewDelegate.setFragmentManager(getSupportFragmentManager());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class<OrderDelegate> getDelegateClass() {
        return OrderDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setTitle("我的订单");
        viewDelegate.addViewPageTab("全部", MineOrderFragment.getInstance(1));
        viewDelegate.addViewPageTab("待支付", MineOrderFragment.getInstance(2));
        viewDelegate.addViewPageTab("待收货", MineOrderFragment.getInstance(3));
        viewDelegate.addViewPageTab("已完成", MineOrderFragment.getInstance(4));
        viewDelegate.setTabLayoutBackgroundColor(CodeUtils.getIdColor(R.color.white));
        // When the "STATUS" extra is missing it defaults to 1, and the value goes straight to
        // setCurrentPager.
        viewDelegate.setCurrentPager(getIntent().getIntExtra("STATUS", 1));
        // 4 matches the number of tabs added above.
        viewDelegate.viewPagerOffscreenPageLimit(4);
    }

    public static void sart(Context context,int status) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("STATUS",status);
        context.startActivity(intent);
    }
}
