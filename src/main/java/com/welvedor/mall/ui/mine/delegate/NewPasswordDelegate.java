/*
 * One delegate shows either a six-digit payment-password input or a login-password text field,
 * chosen by type(). The host reads the entered value through getInputPwd or getPayPwd and checks
 * it with isComplete before submitting.
 */
package com.welvedor.mall.ui.mine.delegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.ui.widgets.PasswordInputView;
import com.welvedor.mall.utils.RexTest;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;

/**
 * Description: 修改或者设置或者忘记或者修改登录或者支付密码
 */

public class NewPasswordDelegate extends BackToolbarDelegate implements PasswordInputView.OnFinishListener{

    private PasswordInputView mPasswordInputView;
    private LinearLayout ly_newpassword_login;
    private LinearLayout ly_newpassword_pay;
    private String type;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_new_password;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ly_newpassword_login = get(R.id.ly_newpassword_login);
        ly_newpassword_pay = get(R.id.ly_newpassword_pay);
        mPasswordInputView = get(R.id.piv_setPayPwd2_input);
        mPasswordInputView.setOnFinishListener(this);
    }

    /**
     * Maps the type string to title and layout: "1" shows the payment input; "2" and "4" show the
     * reset-password field; "3" shows the set-password field. Null, empty or other values leave
     * the inflated layout as it is.
     */
    public void type(String type) {
        this.type = type;
        if (TextUtils.isEmpty(type)) {
            return;
        } else if (type.equals("1")) {
            setTitle("输入支付密码");
            ly_newpassword_login.setVisibility(View.GONE);
            ly_newpassword_pay.setVisibility(View.VISIBLE);
        } else if (type.equals("2") || type.equals("4")) {
            setTitle("重置密码");
            ly_newpassword_login.setVisibility(View.VISIBLE);
            ly_newpassword_pay.setVisibility(View.GONE);
        } else if (type.equals("3")) {
            setTitle("设置密码");
            ly_newpassword_login.setVisibility(View.VISIBLE);
            ly_newpassword_pay.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnPasswordFinished() {
        // The complete button is disabled only when some input exists and its length is not 6. For
        // example, "123" disables it, while "" and "123456" enable it.
        if(!TextUtils.isEmpty(mPasswordInputView.getOriginText()) && mPasswordInputView.getOriginText().length() != 6) {
            get(R.id.newpassword_complete).setEnabled(false);
        } else {
            get(R.id.newpassword_complete).setEnabled(true);
        }
    }

    public String getInputPwd() {
        return ((EditText) get(R.id.newpassword_login)).getText().toString().trim();
    }

    public String getPayPwd() {
        return ((PasswordInputView) get(R.id.piv_setPayPwd2_input)).getOriginText();
    }

    /**
     * The int parameter is separate from the stored type string. 1 checks for a six-character
     * payment password, and 2 checks the login password against RexTest.isPassword. Any other
     * value returns false without a toast.
     */
    public boolean isComplete(int type) {
        if (type == 1) {
            if (!TextUtils.isEmpty(getPayPwd()) && getPayPwd().length() == 6) {
                return true;
            } else {
                ToastUtils.showToast(UIUtils.getIdString(R.string.setPed_errorPwd));
            }
        } else if (type == 2) {
            if (!TextUtils.isEmpty(getInputPwd()) && RexTest.isPassword(getInputPwd())) {
                return true;
            } else {
                ToastUtils.showToast(UIUtils.getIdString(R.string.setPed_errorPwd));
            }
        }
        return false;
    }

}
