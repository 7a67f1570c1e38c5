/*
 * Collects a new password and submits it to one of four server calls, chosen by the "type" extra:
 * "1" sets the payment password, "2" resets the password, "3" registers with phone and invitation
 * code, and "4" recovers the login password. The sart method writes the extras, and
 * bindEvenListener reads them back and registers with EventBus. onClick then dispatches on type
 * once the delegate validates the input. The register and recovery flows store login status, token
 * and user id on a 200 code. Every success path goes through sendLoginSuccess, which broadcasts a
 * finish event and closes this screen.
 */
package com.welvedor.mall.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.welvedor.mall.ui.mine.delegate.NewPasswordDelegate;
import com.welvedor.mall.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewPasswordActivity extends BaseActivityPresenter<NewPasswordDelegate> implements View.OnClickListener {
    private Context mContext;
    /**
     * type picks the flow in onClick; phone and invitation are only used by register.
     */
    private String type, phone, invitation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        viewDelegate.get(R.id.newpassword_complete).setOnClickListener(this);
    }

    @Override
    protected Class<NewPasswordDelegate> getDelegateClass() {
        return NewPasswordDelegate.class;
    }

    /**
     * The extra keys "type", "phone" and "invitationCode" must match the ones read back in
     * bindEvenListener.
     */
    public static void sart(Context context, String mark, String phone, String invitation) {
        Intent intent = new Intent(context, NewPasswordActivity.class);
        intent.putExtra("type", mark);
        intent.putExtra("phone", phone);
        intent.putExtra("invitationCode", invitation);
        context.startActivity(intent);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Registration is needed for EventFinish to receive finish broadcasts; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        type = getIntent().getStringExtra("type");
        // The delegate is told the flow so it can adapt its inputs before isComplete and the
        // getters read them.
        viewDelegate.type(type);
        invitation = getIntent().getStringExtra("invitationCode");
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newpassword_complete:

                // The type extra must be present, since equals is called on it; an unrecognised
                // value such as "5" makes the click do nothing.
                if (type.equals("1")) {
                    // Flow 1 validates and reads the payment-password fields, while flows 2 to 4
                    // share isComplete(2) and getInputPwd.
                    if (viewDelegate.isComplete(1)) {
                        password_payment(viewDelegate.getPayPwd());
                    }
                } else if (type.equals("2")) {
                    if (viewDelegate.isComplete(2)) {
                        password_reset(viewDelegate.getInputPwd());
                    }
                } else if (type.equals("3")) {
                    if (viewDelegate.isComplete(2)) {

                        register(viewDelegate.getInputPwd());
                    }
                } else if (type.equals("4")) {
                    if (viewDelegate.isComplete(2)) {
                        forgetLoginPwd(viewDelegate.getInputPwd());
                    }
                }
                break;
        }

    }

    /**
     * Sends only the new password; on success the user ends up logged in, exactly as after
     * register.
     */
    private void forgetLoginPwd(String pwd) {
        ApiWrapper.getApiService().forgetLoginPwd(pwd)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<LoginModel>>(this, true) {
                    @Override
                    public void onNext(BaseMode<LoginModel> model) {
                        // model.data is read only when the code is 200, so a failed response never
                        // touches it.
                        if (model.code == 200) {
                            SpUtils.putLoginStatus(true);
                            SpUtils.putToken(model.data.token);
                            SpUtils.putUserID(model.data.user_id);
                            sendLoginSuccess();
                        } else {
                            // Any other code falls back to LoadingSubscriber's default handling of
                            // the response.
                            super.onNext(model);
                        }
                    }
                });

    }

    public void register(String pwd) {
        LogUtils.dNormal("==邀请码", invitation);
        // Phone and invitation come from the launching intent; the third argument is always the
        // fixed value "1".
        ApiWrapper.getApiService().register(phone, pwd, "1", invitation)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<LoginModel>>(this, true) {
                    @Override
                    public void onNext(BaseMode<LoginModel> model) {
                        if (model.code == 200) {
                            SpUtils.putLoginStatus(true);
                            SpUtils.putToken(model.data.token);
                            SpUtils.putUserID(model.data.user_id);
                            sendLoginSuccess();
                        } else {
                            super.onNext(model);
                        }
                    }
                });
    }
    /**
     * The event is posted before finish so other subscribers checking setLoginPedSuccess close
     * too; this activity's own EventFinish also receives it.
     */
    public void sendLoginSuccess(){
        EventFinishActivity eventFinishActivity = new EventFinishActivity();
        eventFinishActivity.setLoginPedSuccess = true;
        EventBus.getDefault().post(eventFinishActivity);
        finish();
    }
    public void password_reset(String pwd) {
        // Reset and payment calls authenticate with the stored token, so a token must already be
        // saved in SpUtils.
        ApiWrapper.getApiService().password_reset(SpUtils.getToken(), pwd)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode>(this, true) {
                    @Override
                    public void onNext(BaseMode baseMode) {
                        if (baseMode.code == 200) {
                           sendLoginSuccess();
                        } else {
                            super.onNext(baseMode);
                        }
                    }
                });

    }

    public void password_payment(String pwd) {
        ApiWrapper.getApiService().password_payment(SpUtils.getToken(), pwd)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode>(this, true) {
                    @Override
                    public void onNext(BaseMode baseMode) {
                        if (baseMode.code == 200) {
                            sendLoginSuccess();
                            finish();
                        } else {
                            super.onNext(baseMode);
                        }
                    }
                });
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where finish is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventFinish(EventFinishActivity eventFinishActivity) {
        if (eventFinishActivity.setLoginPedSuccess) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
