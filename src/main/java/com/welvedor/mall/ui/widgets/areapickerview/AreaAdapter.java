/*
 * Binds each area entry of the address data to a list row, writing its label into one text view
 * and coloring that text by the entry's status flag.
 */
package com.welvedor.mall.ui.widgets.areapickerview;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvedor.mall.R;

import java.util.List;

public class AreaAdapter extends BaseQuickAdapter<AddressBean.CityBean.AreaBean, BaseViewHolder> {
    public AreaAdapter(int layoutResId, @Nullable List<AddressBean.CityBean.AreaBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean.CityBean.AreaBean item) {
        helper.setText(R.id.textview, item.getLabel());
        // Entries whose isStatus is true get the first color, and all others get the second.
        helper.setTextColor(R.id.textview, Color.parseColor(item.isStatus()?"#65C15C":"#444444"));

    }
}
