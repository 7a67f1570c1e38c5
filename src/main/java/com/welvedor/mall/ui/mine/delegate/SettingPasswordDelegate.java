/*
 * Password-setting page whose title depends on the type passed to type(): "1" gives the
 * payment-password title and "2" the login-password title.
 */
package com.welvedor.mall.ui.mine.delegate;

import android.text.TextUtils;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;

public class SettingPasswordDelegate extends BackToolbarDelegate {

    private String type;

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_setting_password;
    }

    /**
     * The type is stored first. A null, empty or other value leaves the title unset.
     */
    public void type(String type){
        this.type = type;
        if(TextUtils.isEmpty(type)){
            return;
        }
        if(type.equals("1")){
            setTitle("设置支付密码");
        }else if(type.equals("2")){
            setTitle("设置登录密码");
        }
    }
}
