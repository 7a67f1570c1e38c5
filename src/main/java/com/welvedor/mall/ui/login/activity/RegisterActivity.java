/*
 * First step of registration. It checks the phone, sends an SMS code after a confirmation dialog,
 * verifies the code, and opens NewPasswordActivity in mode "3" with the phone and invitation code.
 * The same listener also opens the service and privacy agreements in WebActivity and closes the
 * screen from the login link. The activity is registered on EventBus from bindEvenListener until
 * onDestroy and closes itself on an EventFinishActivity whose setLoginPedSuccess is set.
 */
package com.welvedor.mall.ui.login.activity;

import android.view.View;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.baseui.activity.WebActivity;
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
 * 注册
 */
public class RegisterActivity extends BaseActivityPresenter<RegisterDelegate> implements View.OnClickListener {

    private CountdownButton btnGetVCode;

    @Override
    protected Class<RegisterDelegate> getDelegateClass() {
        return RegisterDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        EventBus.getDefault().register(this);
        viewDelegate.get(R.id.register_submit).setOnClickListener(this);
        // The login link closes this screen rather than starting LoginActivity, returning to
        // whichever screen is below.
        viewDelegate.get(R.id.tv_register_login).setOnClickListener(this);

        viewDelegate.get(R.id.tv_register_serviceProtocol).setOnClickListener(this);
        viewDelegate.get(R.id.tv_register_privacyProtocol).setOnClickListener(this);
        btnGetVCode = viewDelegate.get(R.id.btn_register_getVCode);
        btnGetVCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_register_getVCode:
                // An invalid phone shows no dialog and sends no code.
                if(viewDelegate.isRightPhone()){
                    showCodeDialog();
                }
                break;
            case R.id.register_submit:
                // Submission stops here unless the delegate's isNext check passes.
                if(!viewDelegate.isNext()) return;
                verifyVCode();
                break;
            case R.id.tv_register_serviceProtocol:
                // WebActivity receives a type string that selects the page. Each agreement link
                // passes its own string.
                WebActivity.open(this,"WEB_TYPE_USERAGREEMENT");
                break;
            case R.id.tv_register_privacyProtocol:
                WebActivity.open(this,"PROTOCOL_PRIVACY");
                break;
            case R.id.tv_register_login:
                finish();
                break;
        }
    }

    private void showCodeDialog() {
        // The code is sent only if the user confirms the dialog.
        DialogHelper.showMassageDialog(this, new DialogHelper.CallBack() {
            @Override
            public void onSuccess() {
                getVCode();
            }
        });
    }

    public void getVCode() {
        // Registration passes 1 as the second argument, while the recovery screen passes 2 to the
        // same endpoint.
        ApiWrapper.getApiService().sendVCode(viewDelegate.getPhone(),1)
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(this,true) {
                    @Override
                    public void onNext(BaseMode response) {

                        if(response.code == 200){
                            // The countdown button starts only on an accepted send.
                            btnGetVCode.start();
                        }else{
                            super.onNext(response);
                        }
                    }
                });
    }

    public void verifyVCode(){
        // Only the entered code is sent for checking, not the phone.
        ApiWrapper.getApiService().checkVCode(viewDelegate.getVcode())
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(this,true) {
                    @Override
                    public void onNext(BaseMode response) {

                        if(response.code == 200){
                            // The flow moves to the password step only when the server accepts the
                            // code.
                            next();
                        }else{
                            super.onNext(response);
                        }
                    }
                });
    }

    public void next() {
        // Mode "3" carries both the phone and the invitation code from the form.
        NewPasswordActivity.sart(this,"3",viewDelegate.getPhone(),viewDelegate.getInvitationCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventFinish(EventFinishActivity eventFinishActivity){
        // Only events with setLoginPedSuccess set close this screen.
        if(eventFinishActivity.setLoginPedSuccess){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this subscriber added in bindEvenListener.
        EventBus.getDefault().unregister(this);
    }
}
