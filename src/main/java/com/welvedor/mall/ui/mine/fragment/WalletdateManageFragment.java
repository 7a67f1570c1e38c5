/*
 * Shows a paged list of wallet records filtered by a type that an EventWalletDetail event can
 * change. getDateList sends the saved token, mType, the current page and mPageSize, then passes
 * the returned content to the inherited addData and keeps the total page count. Each row shows a
 * title, a time and a signed, colored amount. The fragment listens on EventBus from onViewCreated
 * to onDestroyView, and each event resets paging and reloads with the new type.
 */
package com.welvedor.mall.ui.mine.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.fragment.BaseListFragment;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.event.EventWalletDetail;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.WalletListModel;
import com.welvedor.mall.utils.CodeUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletdateManageFragment extends BaseListFragment<WalletListModel.walletModel> {

    /**
     * Record type filter sent with each request; it stays 0 until an event sets it.
     */
    private int mType = 0;

    public static WalletdateManageFragment getInstance() {
        return new WalletdateManageFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBackgroundColor(CodeUtils.getIdColor(R.color.colorBg));
        // Registration is undone in onDestroyView, so each new view registers once.
        EventBus.getDefault().register(this);
    }

    @Override
    public int bindItemView() {
        return R.layout.fragment_walletdate_item;
    }

    @Override
    public void loadData() {
        getDateList();
    }

    private void getDateList() {
        ApiWrapper.getApiService().walletlist(SpUtils.getToken(), mType, mCurrentPage, mPageSize)
                .compose(new DefaultTransformer<BaseMode<WalletListModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<WalletListModel>>(getContext(), true) {
                    @Override
                    public void onNext(BaseMode<WalletListModel> res) {
                        if (res.code == 200) {
                            mTotalPage = res.data.page;
                            addData(res.data.content);
                        } else {
                            super.onNext(res);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        finishRefreshAndLoadMore();
                    }
                });
    }

    @Override
    protected void bindItemData(ViewHolder holder, WalletListModel.walletModel walletModel, int i) {
        holder.setText(R.id.wallerdateitemtitle, walletModel.title);
        // add_time holds seconds and is turned into milliseconds; the 1000L multiplier makes the
        // product a long, so a value such as 1500000000 does not overflow int.
        holder.setText(R.id.wallerdateitemtime, CodeUtils.formatDateMillisecond(walletModel.add_time * 1000L));
        // Type 1 is shown as a minus amount in color3c and type 2 as a plus amount in colorb17;
        // any other type leaves the amount text and color as they were.
        if (walletModel.type == 1) {
            holder.setText(R.id.wallerdateitemmoney, "-" + CodeUtils.formatAmount2String(CodeUtils.StringtoDouble(walletModel.money)));
            holder.setTextColorRes(R.id.wallerdateitemmoney, R.color.color3c);

        } else if (walletModel.type == 2) {
            holder.setText(R.id.wallerdateitemmoney, "+" + CodeUtils.formatAmount2String(CodeUtils.StringtoDouble(walletModel.money)));
            holder.setTextColorRes(R.id.wallerdateitemmoney, R.color.colorb17);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventWalletDetail eventWalletDetail) {
        if (eventWalletDetail == null) {
            return;
        }
        mType = eventWalletDetail.type;
        // Resets paging for the new type before loading again: page 1, mAction back to 0 and the
        // no-more-data flag cleared.
        mCurrentPage = 1;
        mAction = 0;
        mSmartRefreshLayout.setNoMoreData(false);
        loadData();

    }
}
