/*
 * First step of password recovery. It reuses the registration layout in its forgot-password form,
 * sends an SMS code to the entered phone after a confirmation dialog, checks the code, and on
 * success opens NewPasswordActivity in mode "4" with the phone. While alive it is registered on
 * EventBus and closes itself when an EventFinishActivity arrives with setLoginPedSuccess set.
 * Registration happens in bindEvenListener and is undone in onDestroy.
 */
package com.welvedor.mall.ui.login.activity;

import android.view.View;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.event.EventFinishActivity;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.ui.login.delegate.RegisterDelegate;
import com.welvedor.mall.ui.mine.activity.NewPasswordActivity;
import com.welvedor.mall.ui.widgets.CountdownButton;
import com.welvedor.mall.utils.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 忘记登录密码
 */
public class ForgetLoginPwdActivity extends BaseActivityPresenter<RegisterDelegate> implements View.OnClickListener {

    private CountdownButton mBtnGetVCode;

    @Override
    protected Class<RegisterDelegate> getDelegateClass() {
        return RegisterDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Paired with unregister in onDestroy. Without that, EventBus would keep delivering to,
        // and referencing, a destroyed activity.
        EventBus.getDefault().register(this);
        viewDelegate.setTitle("忘记登录密码");
        viewDelegate.showForgetPwd();
        viewDelegate.get(R.id.register_submit).setOnClickListener(this);
        mBtnGetVCode = viewDelegate.get(R.id.btn_register_getVCode);
        mBtnGetVCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_register_getVCode:
                // A phone the delegate rejects sends no code and shows no dialog from here.
                if(viewDelegate.isRightPhone()){
                    showCodeDialog();
                }
                break;
            case R.id.register_submit:
                // The delegate's isNext check gates the request. Nothing is sent unless it passes.
                if(!viewDelegate.isNext()) return;
                verifyVCode();
                break;
        }
    }

    private void showCodeDialog() {
        // The code is requested only from the dialog's onSuccess callback, not when the button is
        // pressed.
        DialogHelper.showMassageDialog(this, new DialogHelper.CallBack() {
            @Override
            public void onSuccess() {
                getVCode();
            }
        });
    }

    public void getVCode() {
        // This flow passes 2 as the second argument, while RegisterActivity passes 1 to the same
        // endpoint.
        ApiWrapper.getApiService().sendVCode(viewDelegate.getPhone(),2)
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(this,true) {
                    @Override
                    public void onNext(BaseMode response) {

                        if(response.code == 200){
                            // The countdown starts only after the server accepts the send. A
                            // rejected send goes to base handling and the countdown does not
                            // start.
                            mBtnGetVCode.start();
                        }else{
                            super.onNext(response);
                        }
                    }
                });
    }

    public void verifyVCode() {
        ApiWrapper.getApiService().checkVCode(viewDelegate.getVcode())
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(this,true) {
                    @Override
                    public void onNext(BaseMode response) {

                        if(response.code == 200){
                            // The next screen opens only when the server accepts the code.
                            next();
                        }else{
                            super.onNext(response);
                        }
                    }
                });
    }

    public void next() {
        // Mode "4" with the phone. The invitation code is sent empty because recovery has none.
        NewPasswordActivity.sart(this, "4",viewDelegate.getPhone(),"");
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventFinish(EventFinishActivity eventFinishActivity){
        // Events with the flag unset are ignored.
        if(eventFinishActivity.setLoginPedSuccess){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from bindEvenListener.
        EventBus.getDefault().unregister(this);
    }
}
