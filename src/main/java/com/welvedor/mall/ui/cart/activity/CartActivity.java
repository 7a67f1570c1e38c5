/*
 * Hosts the shopping cart screen in a generic fragment container with its toolbar hidden. The
 * container holds a CartFragment created with the TYPE_CART argument. open starts the activity
 * from the Context it is given.
 */
package com.welvedor.mall.ui.cart.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.baseui.delegate.FragmentContainerDelegate;
import com.welvedor.mall.ui.cart.fragment.CartFragment;

public class CartActivity extends BaseActivityPresenter<FragmentContainerDelegate> {
    @Override
    protected Class<FragmentContainerDelegate> getDelegateClass() {
        return FragmentContainerDelegate.class;
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, CartActivity.class));
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.getToolbar().setVisibility(View.GONE);
        viewDelegate.setFragment(CartFragment.getInstance("TYPE_CART"));
    }
}
