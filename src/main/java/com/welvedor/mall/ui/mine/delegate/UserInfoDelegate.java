/*
 * Personal-info page that only sets its title and keeps the hosting Activity as a context. Its
 * content comes from the layout returned by getRootLayoutId.
 */
package com.welvedor.mall.ui.mine.delegate;

import android.content.Context;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;

public class UserInfoDelegate extends BackToolbarDelegate {

    private Context mContext;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("个人信息");
        mContext = getActivity();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_user_info;
    }


}
