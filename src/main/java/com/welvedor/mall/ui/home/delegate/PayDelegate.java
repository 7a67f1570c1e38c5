/*
 * Payment-method screen with a back toolbar. Taps on the wallet row and on the WeChat and Alipay
 * labels check the matching radio button in rg_pay_way. getPayWay turns the checked button into a
 * numeric code. setCountdown renders remaining seconds as mm:ss, and setData fills in the amount
 * to pay and the balance.
 */
package com.welvedor.mall.ui.home.delegate;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.model.PayModel;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.UIUtils;

//支付方式设置
public class PayDelegate extends BackToolbarDelegate implements View.OnClickListener {

    private TextView mTvCountdown;

    @Override
    public void initWidget() {
        super.initWidget();

        setTitle("支付");
        get(R.id.layout_pay_wallet).setOnClickListener(this);
        get(R.id.tv_pay_wachart).setOnClickListener(this);
        get(R.id.tv_pay_alipay).setOnClickListener(this);
        // Kept as a field because setCountdown updates it repeatedly.
        mTvCountdown = get(R.id.tv_pay_countdown);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_pay_wallet:
                ((RadioButton) get(R.id.rb_pay_wallet)).setChecked(true);
                break;
            case R.id.tv_pay_wachart:
                ((RadioButton) get(R.id.rb_pay_wachart)).setChecked(true);
                break;
            case R.id.tv_pay_alipay:
                ((RadioButton) get(R.id.rb_pay_alipay)).setChecked(true);
        }
    }

    // 1 = wallet, 2 = alipay, 3 = wechat, -1 = none selected
    public int getPayWay() {
        // The codes are not in list order: WeChat maps to 3 and Alipay to 2, matching the
        // pay_method values read in PayResultDelegate.
        switch (((RadioGroup) get(R.id.rg_pay_way)).getCheckedRadioButtonId()) {
            case R.id.rb_pay_wallet:
                return 1;
            case R.id.rb_pay_wachart:
                return 3;
            case R.id.rb_pay_alipay:
                return 2;
        }
        return -1;
    }

    public void setCountdown(long count) {
        long min = count / 60;
        // For non-negative input this equals count % 60. For example, count=125 gives min 2 and
        // sec 5, shown as "02:05".
        long sec = (count - min * 60) % 60;
        // Minutes are not capped or split into hours, so 3725 seconds shows as "62:05".
        String strMin = min == 0 ? "00" : min < 10 ? "0" + min : "" + min;
        String strSec = sec == 0 ? "00" : sec < 10 ? "0" + sec : "" + sec;
        mTvCountdown.setText(strMin + ":" + strSec);

    }

    /**
     * payModel must be non-null, since total_price is read unconditionally.
     */
    public void setData(PayModel payModel) {
        ((TextView) get(R.id.tv_pay_bottom)).setText(UIUtils.getIdString(R.string.pay_confirmPay) + CodeUtils.formatAmountUnit(payModel.total_price));
        // With a zero or negative amount the balance field keeps whatever text it already shows.
        if (payModel.amount > 0) {
            ((TextView) get(R.id.tv_pay_userAmount)).setText(CodeUtils.formatAmount2String(payModel.amount));
        }

    }
}
