/*
 * Wallet page with its own header. initWidget pads the top layout by the status-bar height,
 * registers click handling for the back, top-up and records entries, binds the balance text and
 * immediately requests the balance. onClick either closes the Activity or opens the matching
 * screen. walletuser fills the balance once the server replies with code 200.
 */
package com.welvedor.mall.ui.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BaseDelegate;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.AmountModel;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.ui.mine.activity.InMoneyActivity;
import com.welvedor.mall.ui.mine.activity.WalletDateActivity;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.UltimateBarUtils;

public class WalletDelegate extends BaseDelegate implements View.OnClickListener {

    private Context mContext;

    @Override
    public void initWidget() {
        super.initWidget();

        mContext = getActivity();

        get(R.id.layout_wallet_top).setPadding(0, UltimateBarUtils.getStatusBarHeight(getActivity()), 0, 12);
        get(R.id.wallet_back).setOnClickListener(this);
        get(R.id.wallet_inmoney).setOnClickListener(this);
        get(R.id.walletdate).setOnClickListener(this);

        wallet_money = get(R.id.wallet_money);

        // Runs after wallet_money is bound, because the reply writes straight into it.
        walletuser();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_wallet;
    }


    private TextView wallet_money;

    @Override
    public void onClick(View v) {
        // Back finishes the hosting Activity. The other two entries start new screens and leave
        // this one open.
        switch (v.getId()) {
            case R.id.wallet_back:
                getActivity().finish();
                break;
            case R.id.wallet_inmoney:
                InMoneyActivity.sart(mContext, "1");
                break;
            case R.id.walletdate:
                mContext.startActivity(new Intent(mContext, WalletDateActivity.class));
                break;
        }
    }

    /**
     * 获取用户的钱包总金额
     */
    public void walletuser() {
        ApiWrapper.getApiService().walletuser(SpUtils.getToken())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<AmountModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseMode<AmountModel> baseMode) {
                        if (baseMode.code == 200) {
                            wallet_money.setText(CodeUtils.formatAmount2String(CodeUtils.StringtoDouble(baseMode.data.money)));
                        } else {
                            super.onNext(baseMode);
                        }
                    }
                });
    }
}
