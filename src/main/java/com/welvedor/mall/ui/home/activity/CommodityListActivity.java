/*
 * Opens a titled list screen whose content is a CommodityListFragment chosen by a type string
 * passed in the launch intent.
 */
package com.welvedor.mall.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.baseui.delegate.FragmentContainerDelegate;
import com.welvedor.mall.ui.home.fragment.CommodityListFragment;

public class CommodityListActivity extends BaseActivityPresenter<FragmentContainerDelegate> {

    @Override
    protected Class<FragmentContainerDelegate> getDelegateClass() {
        return FragmentContainerDelegate.class;
    }

    /**
     * 打开当前activity
     *
     * @param context
     * @param type
     */
    public static void open(Context context, String type) {
        Intent intent = new Intent(context, CommodityListActivity.class);
        // Must match the key read in bindEvenListener.
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        String type = getIntent().getStringExtra("TYPE");
        // Any other type leaves the title unset, but the fragment is still created with that type.
        if (TextUtils.equals(type, "TYPE_ORIGINAL")) {//原创新品
            viewDelegate.setTitle("原创新品");
        }else  if (TextUtils.equals(type, "TYPE_RECOMMEND")) {//推荐作品
            viewDelegate.setTitle("推荐作品");
        }
        viewDelegate.setFragment(CommodityListFragment.getInstance(type));
    }
}
