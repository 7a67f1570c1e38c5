/*
 * Binds customer or member rows for BaseQuickAdapter, filling the views of the given layout from
 * each ListBean. The isUserMem flag chosen at construction picks one of two text layouts for every
 * row. Tapping the phone label hands the item's username to the ICallPhone callback, if one was
 * given.
 */
package com.welvedor.mall.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvedor.mall.R;
import com.welvedor.mall.model.CostomerOrBussListModel;
import com.welvedor.mall.utils.CodeUtils;

import java.util.List;

public class IDNoImgAdapter extends BaseQuickAdapter<CostomerOrBussListModel.ListBean, BaseViewHolder> {

    /**
     * Fixed at construction: true fills the customer fields with a role badge, false fills the
     * customer-count field and puts the role name before the nickname.
     */
    private boolean isSe;
    ICallPhone iCallPhone;
    public IDNoImgAdapter(int layoutResId, @Nullable List<CostomerOrBussListModel.ListBean> data, boolean isUserMem, ICallPhone iCallPhone) {
        super(layoutResId, data);
        this.isSe = isUserMem;
        this.iCallPhone = iCallPhone;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CostomerOrBussListModel.ListBean item) {
        final TextView tvPhone = helper.getView(R.id.tv_person_phone);
        tvPhone.setText(item.getUsername());
        // The listener is set on every bind, so a recycled row always calls with the username of
        // the item it now shows.
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback makes the tap do nothing.
                if (iCallPhone != null){
                    iCallPhone.callPhone(item.getUsername());
                }
            }
        });
        if (isSe){
            TextView typeName = helper.getView(R.id.tv_person_type);
            // An empty or null role name hides the badge; otherwise the badge shows the name and
            // IDYesImgMultiAdapter.getRoleIdChangeBg is called with the role id and the badge
            // view.
            if (TextUtils.isEmpty(item.getRole_name())) {
                typeName.setVisibility(View.GONE);
            } else {
                typeName.setVisibility(View.VISIBLE);
                typeName.setText(item.getRole_name());
                IDYesImgMultiAdapter.getRoleIdChangeBg(item.getRole_id(),typeName);
            }

            // Counts and amounts go through CodeUtils.formatAmount2String before display, and the
            // name and date get fixed Chinese prefixes.
            helper.setText(R.id.tv_person_name, "客户：" + item.getNickname())
                    .setText(R.id.tv_order_sum, CodeUtils.formatAmount2String(item.getTotal_order()))
                    .setText(R.id.tv_order_money,  CodeUtils.formatAmount2String(item.getTotal_amount()))
                    .setText(R.id.tv_register_time, "注册时间：" + item.getRegister_date());
        }else {
            // Here the role name and nickname are joined with a colon, so an empty role name
            // leaves the row starting with the colon.
            helper.setText(R.id.tv_person_name, item.getRole_name()+":"+  item.getNickname())
                    .setText(R.id.tv_customer_sum,  CodeUtils.formatAmount2String(item.getTotal_customers()))
                    .setText(R.id.tv_order_sum,  CodeUtils.formatAmount2String(item.getTotal_order()))
                    .setText(R.id.tv_order_money,  CodeUtils.formatAmount2String(item.getTotal_amount()))
                    .setText(R.id.tv_register_time, "注册时间：" + item.getRegister_date());
        }
    }

    public interface ICallPhone{
        void callPhone(String phone);
    }
}
