/*
 * Splash screen with a three-second countdown run by Handler messages: message 0 decrements and
 * redisplays the seconds, and message 1 leaves the screen. At the same time it asks the server for
 * a splash image URL and loads it with Glide when one arrives. Leaving goes to WelcomeActivity
 * while the welcome flag in SpUtils is true, otherwise to MainActivity. Pending messages are
 * removed in onDestroy.
 */
package com.welvedor.mall.ui.login.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.ui.MainActivity;
import com.welvedor.mall.ui.login.delegate.SplashDelegate;
import com.welvedor.mall.utils.GlideUtils;
import com.welvedor.mall.utils.UltimateBarUtils;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivityPresenter<SplashDelegate> {


    private TextView mTvTime;
    /**
     * Starts at 3, then two decrements give the labels 3, 2 and 1 before message 1 navigates.
     */
    private int time = 3;
    private ImageView mIvImg;
    /**
     * The Handler is built with the looper of the thread creating the activity, so its messages
     * run on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                next();
            }else if(msg.what == 0){
                time--;
                mTvTime.setText(time+"秒");
            }
        }
    };

    @Override
    protected Class<SplashDelegate> getDelegateClass() {
        return SplashDelegate.class;

    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mIvImg = viewDelegate.get(R.id.iv_splash_img);

        mTvTime = viewDelegate.get(R.id.tv_main_time);
        mTvTime.setText(time+"秒");
        // Pushes the countdown below the status bar by its measured height.
        viewDelegate.get(R.id.layout_time).setPadding(0,
                UltimateBarUtils.getStatusBarHeight(this),0,0);
        mHandler.sendEmptyMessageDelayed(0,1000);
        mHandler.sendEmptyMessageDelayed(0,2000);
        // Navigation fires at 3000 ms regardless of whether the image request has finished.
        mHandler.sendEmptyMessageDelayed(1,3000);
        getSplashImg();
    }


    public void next(){
        // WelcomeActivity sets this flag to false when its start button is tapped, so the welcome
        // pages keep showing until the user does that.
        if(SpUtils.getWelcomeStatus()){
            WelcomeActivity.open(this);
        }else{
            openActivity(MainActivity.class);
        }
        finish();
    }

    public void getSplashImg() {
        ApiWrapper.getApiService().splashImg()
                .compose(new DefaultTransformer<BaseMode<String>>())
                .subscribe(new LoadingSubscriber<BaseMode<String>>(this,false) {
                    @Override
                    public void onNext(BaseMode<String> response) {
                        // Failed or empty replies leave the image view unset. Navigation does not
                        // depend on this request.
                        if(response.code == 200){
                            if(!TextUtils.isEmpty(response.data)){
                                GlideUtils.loadNoDefaultImage(SplashActivity.this,response.data,mIvImg);
                            }
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler != null){
            // Dropping both message types stops next() or setText from running after the activity
            // is gone, for example when the user backs out early.
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
        }
    }
}
