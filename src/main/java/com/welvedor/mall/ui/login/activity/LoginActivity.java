/*
 * Phone-and-password login. After the delegate validates the input, it sends the credentials with
 * device identifiers. On a 200 reply it saves the token, user id and a logged-in flag through
 * SpUtils, then closes. It is registered on EventBus for its lifetime and also closes on an
 * EventFinishActivity whose setLoginPedSuccess is set.
 */
package com.welvedor.mall.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.event.EventFinishActivity;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.LoginModel;
import com.welvedor.mall.ui.login.delegate.LoginDelegate;
import com.welvedor.mall.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivityPresenter<LoginDelegate> implements View.OnClickListener {

    @Override
    protected Class<LoginDelegate> getDelegateClass() {
        return LoginDelegate.class;
    }

    /**
     * Opens from any Context. Nothing is passed in the intent.
     */
    public static void open(Context context){
        context.startActivity(new Intent(context,LoginActivity.class));
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        EventBus.getDefault().register(this);
        viewDelegate.get(R.id.login_submit).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_submit:
                // Invalid input sends no request.
                if(!viewDelegate.isLogin()) return;
                login();
                break;
        }
    }

    public void login() {
        ApiWrapper.getApiService().login(viewDelegate.getPhone(),viewDelegate.getPwd(),
                AppUtils.getAndroidID(),
                "1#"+ AppUtils.getVersonCode(),
                AppUtils.getManufacturer()+AppUtils.getModel())
                .compose(new DefaultTransformer<BaseMode<LoginModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<LoginModel>>(this,true) {
                    @Override
                    public void onNext(BaseMode<LoginModel> response) {

                        if(response.code == 200){
                            // Only a 200 reply stores credentials. Other codes go to the base
                            // subscriber.
                            next(response.data);
                        }else{
                            super.onNext(response);
                        }
                    }
                });
    }


    public void next(LoginModel loginModel) {
        // The token and user id are written before the logged-in flag is set to true, and finish()
        // then returns to the screen that opened login.
        SpUtils.putToken(loginModel.token);
        SpUtils.putUserID(loginModel.user_id);
        SpUtils.putLoginStatus(true);
        finish();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventFinish(EventFinishActivity eventFinishActivity){
        // Events without the flag are ignored.
        if(eventFinishActivity.setLoginPedSuccess){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
