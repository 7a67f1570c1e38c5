/*
 * Shows the outcome of a completed payment from a PayResultModel passed in the intent. From here
 * the user can open the order's detail screen or return to the main page. Both buttons close this
 * screen.
 */
package com.welvedor.mall.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.event.EventMainPage;
import com.welvedor.mall.model.PayResultModel;
import com.welvedor.mall.ui.MainActivity;
import com.welvedor.mall.ui.home.delegate.PayResultDelegate;
import com.welvedor.mall.ui.mine.activity.OrderDetaActivity;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends BaseActivityPresenter<PayResultDelegate> implements View.OnClickListener {

    private String mOrderId;

    @Override
    protected Class<PayResultDelegate> getDelegateClass() {
        return PayResultDelegate.class;
    }

    public static void open(Context context, PayResultModel model) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("MODEL", model);
        context.startActivity(intent);
    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.get(R.id.tv_payResult_orderDetail).setOnClickListener(this);
        viewDelegate.get(R.id.tv_payResult_home).setOnClickListener(this);
        // The model arrives as a Serializable extra. If it is missing, nothing is shown and
        // mOrderId stays null.
        PayResultModel model = (PayResultModel) getIntent().getSerializableExtra("MODEL");
        if (model != null) {
            viewDelegate.setData(model);
            mOrderId = model.order_id;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_payResult_home:
                // The event with 0 is posted before MainActivity opens, so a subscriber can switch
                // the main page before it shows.
                EventBus.getDefault().post(new EventMainPage(0));
                MainActivity.open(this);
                finish();
                break;
            case R.id.tv_payResult_orderDetail:
                // If no order id was received, the detail screen is skipped and this screen just
                // closes.
                if (!TextUtils.isEmpty(mOrderId)){
                    OrderDetaActivity.start(this,mOrderId);
                }
                finish();
                break;
        }
    }
}
