/*
 * Sets up the delivery address management screen, titled 收货地址管理. Its add button opens
 * NewaddSiteActivity with the arguments "1" and an empty string.
 */
package com.welvedor.mall.ui.mine.delegate;

import android.content.Context;
import android.view.View;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.ui.mine.activity.NewaddSiteActivity;

public class AddressManageDelegate extends BackToolbarDelegate  implements View.OnClickListener {
    private Context mContext;
    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("收货地址管理");
        // The activity is kept as mContext so the click handler can start the next screen from it.
        mContext = getActivity();
        get(R.id.address_addnew).setOnClickListener(this);
    }
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_address_manage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.address_addnew:
                NewaddSiteActivity.start(mContext,"1","");
                break;
        }
    }
}
