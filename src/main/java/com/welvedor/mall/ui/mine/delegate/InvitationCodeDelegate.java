/*
 * Sets up the invitation code screen on the back-toolbar base, titling it 邀请码 and supplying the
 * activity_invitation_code layout.
 */
package com.welvedor.mall.ui.mine.delegate;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;

public class InvitationCodeDelegate extends BackToolbarDelegate {
    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("邀请码");

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_invitation_code;
    }
}
