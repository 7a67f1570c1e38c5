/*
 * Welcome pages, shown by SplashActivity while the SpUtils welcome flag is true. Tapping start
 * clears the flag, opens MainActivity and closes this screen, so later launches skip it.
 */
package com.welvedor.mall.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.ui.MainActivity;
import com.welvedor.mall.ui.login.delegate.WelcomeDelegate;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivityPresenter<WelcomeDelegate> implements View.OnClickListener {

    @Override
    protected Class<WelcomeDelegate> getDelegateClass() {
        return WelcomeDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // viewDelegate must already exist here. It receives the fragment manager before
        // super.onCreate runs.
        viewDelegate.setSupportFragmentManager(getSupportFragmentManager());
        super.onCreate(savedInstanceState);

    }

    public static void open(Context context){
        context.startActivity(new Intent(context,WelcomeActivity.class));
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.get(R.id.tv_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_start){
            // The flag is cleared before navigating, so the next splash goes straight to
            // MainActivity.
            SpUtils.putWelcomeStatus(false);
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
    }
}
