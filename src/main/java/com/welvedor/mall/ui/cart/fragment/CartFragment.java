/*
 * Shows the shopping cart through CartDelegate and reloads the whole list from the cart API in
 * three cases: when the fragment becomes visible to a logged-in user, on pull-to-refresh, and on
 * an EventCartChange bus event. The bottom-bar actions work in one of two ways. Checkout opens
 * FillOrderActivity with the selected ids. Move-to-favorites, delete and select-all each call a
 * cart API and, on code 200, run getCartData again so the list and totals come back from the
 * server. The fragment registers with EventBus in bindEvenListener and unregisters in onDestroy.
 */
package com.welvedor.mall.ui.cart.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welvedor.mall.R;
import com.welvedor.mall.baseui.fragment.BaseFragmentPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.event.EventCartChange;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.CartListModel;
import com.welvedor.mall.ui.cart.delegate.CartDelegate;
import com.welvedor.mall.ui.home.activity.FillOrderActivity;
import com.welvedor.mall.ui.widgets.CustomSmartRefreshLayout;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CartFragment extends BaseFragmentPresenter<CartDelegate> implements View.OnClickListener, OnRefreshListener {

    /**
     * Set in bindEvenListener. Both getCartData callbacks call finishRefresh on it, so it must be
     * assigned before any response arrives.
     */
    private CustomSmartRefreshLayout mRefreshLayout;

    @Override
    protected Class<CartDelegate> getDelegateClass() {
        return CartDelegate.class;
    }

    /**
     * The type is stored under "TYPE" and read back in bindEvenListener. Only the value
     * "TYPE_CART" triggers setShowLeft.
     */
    public static CartFragment getInstance(String type) {
        CartFragment fragment = new CartFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Registration lets onChangeMessage receive EventCartChange. It is paired with unregister
        // in onDestroy so the bus drops this fragment.
        EventBus.getDefault().register(this);
        // getArguments() is read without a null check, so the fragment has to be created through
        // getInstance.
        String type = getArguments().getString("TYPE");
        if (TextUtils.equals(type, "TYPE_CART")) {
            viewDelegate.setShowLeft();//购物车类型时显示左侧导航
        }
        viewDelegate.get(R.id.tv_cart_pay).setOnClickListener(this);
        viewDelegate.get(R.id.tv_cart_moveFavorites).setOnClickListener(this);
        viewDelegate.get(R.id.tv_cart_del).setOnClickListener(this);
        mRefreshLayout = (CustomSmartRefreshLayout) viewDelegate.get(R.id.refreshLayout_cart);
        mRefreshLayout.setOnRefreshListener(this);
        viewDelegate.get(R.id.cb_cart_chooseAll).setOnClickListener(this);
    }

    @Override
    protected void onUserVisibleLoadData() {
        super.onUserVisibleLoadData();
        // When the login check is false, no request is sent and the list keeps whatever it showed
        // before.
        if (SpUtils.getLoginStatus()) {
            getCartData();
        }
    }

    private void getCartData() {
        ApiWrapper.getApiService().cartList(SpUtils.getToken())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<CartListModel>>(getContext(), false) {
                    @Override
                    public void onNext(BaseMode<CartListModel> listBaseMode) {
                        // All three checks must pass for the list to be shown. For example, code
                        // 200 with a null list shows the empty view, while a non-null list of size
                        // zero still goes to setData.
                        if (listBaseMode.code == 200 && listBaseMode.data != null && listBaseMode.data.list != null) {
                            viewDelegate.setData(listBaseMode.data.list);
                            viewDelegate.setBottomData(listBaseMode.data.total_count,listBaseMode.data.total_price);
                        } else {
                            viewDelegate.setEmptyView(true);
                        }
                        // The refresh indicator is stopped on every outcome, whether the load came
                        // from a pull, a visibility change or a bus event.
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handling runs first, then the cart falls back to the empty
                        // view.
                        super.onError(e);
                        viewDelegate.setEmptyView(true);
                        mRefreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checkout needs both a goods id string and a box id string. If either is empty, a
            // toast asks the user to choose a commodity.
            case R.id.tv_cart_pay:
                // 结算
                if (!TextUtils.isEmpty(viewDelegate.getChooseGoodId()) && !TextUtils.isEmpty(viewDelegate.getChooseBoxId()))
                    FillOrderActivity.open(getContext(), viewDelegate.getChooseGoodId(), viewDelegate.getChooseBoxId());
                else
                    ToastUtils.showToast(UIUtils.getIdString(R.string.cart_chooseCommodity));
                break;
            // Moving to favorites sends type 1 to onManageCart, and delete sends type 2, both with
            // the same chosen-id string.
            case R.id.tv_cart_moveFavorites:
                // 移入收藏
                if (!TextUtils.isEmpty(viewDelegate.getChooseId()))
                    onManageCart(1);
                else
                    ToastUtils.showToast(UIUtils.getIdString(R.string.cart_chooseCommodity));
                break;

            case R.id.tv_cart_del:
                // 删除
                if (!TextUtils.isEmpty(viewDelegate.getChooseId()))
                    onManageCart(2);
                else
                    ToastUtils.showToast(UIUtils.getIdString(R.string.cart_chooseCommodity));
                break;
            case R.id.cb_cart_chooseAll:
                // A CheckBox toggles its own state before the click listener runs, so isChecked is
                // the new state. Checked sends 1 to onChooseAll; unchecked sends 2.
                if (((CheckBox) viewDelegate.get(R.id.cb_cart_chooseAll)).isChecked()) {//选中全选
                    onChooseAll(1);
                } else {
                    onChooseAll(2);//取消全选
                }
                break;
        }
    }

    /**
     * Sends the chosen ids with the action type. On code 200 the full list is reloaded rather than
     * edited locally, so totals come from the server; other codes go to the base onNext.
     */
    public void onManageCart(int type) {
        ApiWrapper.getApiService().cartMange(SpUtils.getToken(), type,
                viewDelegate.getChooseId())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode>(getContext(), false) {
                    @Override
                    public void onNext(BaseMode baseMode) {
                        if (baseMode.code == 200) {
                            getCartData();
                        } else
                            super.onNext(baseMode);
                    }
                });

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        getCartData();

    }

    /**
     * Delivered on the main thread, so getCartData and the view updates it triggers run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMessage(EventCartChange eventCartChange) {
        getCartData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On code 200 the list is reloaded. Any other code is dropped here: nothing is passed to the
     * base onNext, and the checkbox keeps its toggled state.
     */
    public void onChooseAll(int chooseType){
        ApiWrapper.getApiService().cartChooseAll(SpUtils.getToken(),chooseType)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode>(getContext(), false) {
                    @Override
                    public void onNext(BaseMode baseMode) {
                        if (baseMode.code == 200) {
                            getCartData();
                        }
                    }
                });

    }

}
