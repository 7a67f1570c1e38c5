/*
 * First step of changing a password: it verifies the user with an SMS code before opening
 * NewPasswordActivity. sart passes a type extra, which bindEvenListener gives to the delegate
 * before loading the profile, so phone is shown and mobile is set for sendVCode. The countdown
 * button asks for a code, and typing the sixth character submits it; a 200 reply opens
 * NewPasswordActivity with the same type. The activity stays registered on EventBus from
 * bindEvenListener until onDestroy, and it closes when an EventFinishActivity arrives with
 * setLoginPedSuccess set.
 */
package com.welvedor.mall.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.event.EventFinishActivity;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.UserInfoModel;
import com.welvedor.mall.ui.mine.delegate.SettingPasswordDelegate;
import com.welvedor.mall.ui.widgets.CountdownButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingPasswordActivity extends BaseActivityPresenter<SettingPasswordDelegate> implements View.OnClickListener {
    private Context mContext;
    private String type;//修改密码类型
    private TextView settingpassword_phone;
    private EditText settingpassword_verificationcode;
    private CountdownButton setpassword_countdown;
    private String phone;//从服务器获得用户手机号
    /**
     * This, not the displayed phone, is what getVCode sends. It stays null until
     * personal_information gets a 200 reply.
     */
    private  String mobile;//加密手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
    }

    @Override
    protected Class<SettingPasswordDelegate> getDelegateClass() {
        return SettingPasswordDelegate.class;
    }
    /**
     * The caller gives the type: SettingActivity passes "1" from the pay-password row and "2" from
     * the login-password row.
     */
    public static void sart(Context context,String type) {
        Intent intent=new Intent(context, SettingPasswordActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Paired with the unregister in onDestroy, so the EventFinish subscription lasts for the
        // activity's whole life.
        EventBus.getDefault().register(this);
        type =getIntent().getStringExtra("type");
        viewDelegate.type(type);

        settingpassword_phone=(TextView)viewDelegate.get(R.id.settingpassword_phone);
        settingpassword_verificationcode=(EditText)viewDelegate.get(R.id.settingpassword_verificationcode);
        setpassword_countdown=(CountdownButton)viewDelegate.get(R.id.setpassword_countdown);
        setpassword_countdown.setOnClickListener(this);

        settingpassword_verificationcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start is the index where the edit began. The check fires when text is entered at
                // position 5, which is typing the sixth character, and not when it is deleted. An
                // edit that begins elsewhere, such as pasting a whole code at once, does not trigger it.
                if(start==5 && count>0){
                    send_code_check(settingpassword_verificationcode.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Called after the views are looked up, because the reply writes into
        // settingpassword_phone.
        personal_information();
    }

    /**
     * 获取用户信息
     */
    public void personal_information() {
        ApiWrapper.getApiService()
                .personal_information(SpUtils.getToken())
                .compose(new DefaultTransformer<BaseMode<UserInfoModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<UserInfoModel>>(this,true) {
                    @Override
                    public void onNext(BaseMode<UserInfoModel> response) {
                        if (response.code == 200) {
                            phone=response.data.phone;
                            mobile=response.data.mobile;
                            settingpassword_phone.setText(phone);
                        } else {
                            super.onNext(response);
                        }
                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setpassword_countdown:
                //获取验证码
               getVCode();
                break;
        }
    }

    /**
     * 获取验证吗
     */
    public void getVCode() {
        // Sends the mobile value stored from the profile reply.
        ApiWrapper.getApiService()
                .sendVCode(mobile, 2)
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(this,true) {
                    @Override
                    public void onNext(BaseMode response) {
                        if (response.code == 200) {
                            // The countdown starts only after the server accepts the request, so a
                            // failed send leaves the button unchanged.
                            setpassword_countdown.start();
                        } else {
                            super.onNext(response);
                        }
                    }
                });
    }

    /**
     * 提交验证吗
     */
    public void send_code_check(String code) {
        ApiWrapper.getApiService()
                .send_code_check(code)
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(this,true) {
                    @Override
                    public void onNext(BaseMode response) {
                        if (response.code == 200) {
                            // Passes the same type on, so the next screen changes the password
                            // this screen was opened for.
                            NewPasswordActivity.sart(mContext,type,"","");
                        } else {
                            super.onNext(response);
                        }
                    }
                });
    }



    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so finish() is called there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventFinish(EventFinishActivity event) {
        if(event.setLoginPedSuccess){
            //登陆密码修改成功  关闭该页面
            this.finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
