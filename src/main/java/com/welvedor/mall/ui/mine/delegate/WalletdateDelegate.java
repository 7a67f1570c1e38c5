/*
 * Backs the wallet-detail screen, where a toolbar text toggles a filter panel with three options
 * (all, consumption, recharge). Choosing an option posts an EventWalletDetail with type 0, 1 or 2
 * on the default EventBus, highlights that option and hides the panel. mType remembers the last
 * type posted, so tapping the current option again posts nothing.
 */
package com.welvedor.mall.ui.mine.delegate;

import android.view.View;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.baseui.delegate.ToolbarDelegate;
import com.welvedor.mall.event.EventWalletDetail;
import com.welvedor.mall.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

public class WalletdateDelegate extends BackToolbarDelegate implements View.OnClickListener{

    /**
     * Starts at 0, the code for tv_all, so tapping "all" before any other option posts no event.
     */
    private int mType = 0;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("钱包明细");
        // Each tap on the right text flips the panel between shown and hidden. view_hide (the dim
        // layer that closes the panel when tapped) follows the panel's new state.
        setRightText(UIUtils.getIdString(R.string.walideFilter), new ToolbarDelegate.ToolbarRightInterface() {
            @Override
            public void onClickRightListener() {
                get(R.id.layout_dialog).setVisibility(get(R.id.layout_dialog).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                get(R.id.view_hide).setVisibility(get(R.id.layout_dialog).getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
            }
        });
        get(R.id.view_hide).setOnClickListener(this);
        get(R.id.tv_all).setOnClickListener(this);
        get(R.id.tv_consumption).setOnClickListener(this);
        get(R.id.tv_recharge).setOnClickListener(this);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_wallet_date;
    }

    @Override
    public void onClick(View v) {
        // Maps each option to a type code (all 0, consumption 1, recharge 2); view_hide matches no
        // case and only reaches the two lines that close the panel.
        switch (v.getId()) {
            case R.id.tv_all:
                sendMessage(0);
                setTextColor(0);
                break;
            case R.id.tv_consumption:
                sendMessage(1);
                setTextColor(1);
                break;
            case R.id.tv_recharge:
                sendMessage(2);
                setTextColor(2);
                break;
        }
        get(R.id.layout_dialog).setVisibility(View.GONE);
        get(R.id.view_hide).setVisibility(View.GONE);
    }

    /**
     * Gives the option whose code equals type the color3c color and the other two color999; a type
     * outside 0 to 2 greys all three.
     */
    public void setTextColor(int type) {
        ((TextView)get(R.id.tv_all)).setTextColor(type == 0 ? UIUtils.getIdColor(R.color.color3c) : UIUtils.getIdColor(R.color.color999));
        ((TextView)get(R.id.tv_consumption)).setTextColor(type ==1 ? UIUtils.getIdColor(R.color.color3c) : UIUtils.getIdColor(R.color.color999));
        ((TextView)get(R.id.tv_recharge)).setTextColor(type ==2 ? UIUtils.getIdColor(R.color.color3c) : UIUtils.getIdColor(R.color.color999));
    }

    public void sendMessage(int type) {
        // Example: after a tap on consumption mType is 1, so a second tap on consumption returns
        // here and no duplicate event is posted.
        if(mType == type) return;
        mType = type;
        EventBus.getDefault().post(new EventWalletDetail(mType));
    }
}
