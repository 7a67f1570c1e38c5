/*
 * Shows the outcome of a payment. setData ignores null, turns the pay_method code into a localized
 * method label and always writes the formatted total.
 */
package com.welvedor.mall.ui.home.delegate;

import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.ToolbarDelegate;
import com.welvedor.mall.model.PayResultModel;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.UIUtils;

public class PayResultDelegate extends ToolbarDelegate{

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("支付结果");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_pay_result;
    }

    public void setData(PayResultModel data) {
        if(data==null){
            return;
        }
        // 1 = wallet, 2 = alipay, 3 = wechat
        switch (data.pay_method){
            // Codes other than 1, 2 or 3 leave the method label unchanged.
            case 1:
                ((TextView)get(R.id.tv_payResult_way)).setText(UIUtils.getIdString(R.string.payResult_wallet));
                break;
            case 2:
                ((TextView)get(R.id.tv_payResult_way)).setText(UIUtils.getIdString(R.string.payResult_alipay));
                break;
            case 3:
                ((TextView)get(R.id.tv_payResult_way)).setText(UIUtils.getIdString(R.string.payResult_wachart));
        }

        ((TextView)get(R.id.tv_payResult_payAmount)).setText(CodeUtils.formatAmountUnit(data.total_price));


    }
}
