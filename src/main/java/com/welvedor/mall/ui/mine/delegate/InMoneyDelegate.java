/*
 * Backs the recharge screen. Tapping the WeChat or Alipay label checks the matching radio button,
 * and getPayWay and getInputAmount report the chosen method and the typed amount. Both getters
 * show a prompt toast and return a marker value when input is missing.
 */
package com.welvedor.mall.ui.mine.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;

public class InMoneyDelegate extends BackToolbarDelegate implements View.OnClickListener {
    private Context mContext;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("充值");
        mContext = getActivity();
        get(R.id.tv_recharge_wechart).setOnClickListener(this);
        get(R.id.tv_recharge_alipay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge_wechart:
                ((RadioButton) get(R.id.rb_recharge_wechart)).setChecked(true);
                break;
            case R.id.tv_recharge_alipay:
                ((RadioButton) get(R.id.rb_recharge_alipay)).setChecked(true);
                break;
        }
    }

    public int getPayWay() {
        int payType = -1;
        // Alipay maps to 2 and WeChat Pay to 3. With no button checked, the result is -1 after a
        // prompt toast, so callers must check for -1.
        switch (((RadioGroup) get(R.id.rg_recharge)).getCheckedRadioButtonId()) {
            case R.id.rb_recharge_alipay://支付宝
                payType = 2;
                break;
            case R.id.rb_recharge_wechart://微信支付
                payType = 3;
                break;
            default:
                ToastUtils.showToast(UIUtils.getIdString(R.string.inmoneyChoosePayPwy));
                break;
        }
        return payType;

    }

    public String getInputAmount() {
        // The text is trimmed before the check, so input of only spaces counts as empty and yields
        // "" with a prompt toast.
        if (!TextUtils.isEmpty(((EditText) get(R.id.ed_inmoney)).getText().toString().trim())){
            return ((EditText) get(R.id.ed_inmoney)).getText().toString().trim();
        }
        ToastUtils.showToast(UIUtils.getIdString(R.string.inmoneyInputAmount));
        return "";
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_in_money;
    }


}
