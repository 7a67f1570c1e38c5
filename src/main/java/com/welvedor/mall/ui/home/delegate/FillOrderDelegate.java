/*
 * Binds the order form. It shows a vertical list of the items being ordered, with their checkboxes
 * hidden, and swaps the address block between a no-address prompt and the recipient's details.
 * Prices from an ExtraModel fill the total, freight, offer, discount and payable amount.
 * getMessage returns the buyer's note. initWidget creates the views and the adapter, so it must
 * run before the setters.
 */
package com.welvedor.mall.ui.home.delegate;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.model.AddressModel;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.model.ExtraModel;
import com.welvedor.mall.ui.cart.area.ItemCartAreaOrderConfirm;
import com.welvedor.mall.ui.widgets.UnitAmountTextView;
import com.welvedor.mall.utils.CodeUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FillOrderDelegate extends BackToolbarDelegate {

    private RecyclerView mRecyclerView;
    private CommonAdapter mAdapter;

    private List<CommodityModel> mData;

    UnitAmountTextView mTvAmount;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_fill_order;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("填写订单");

        mTvAmount = (UnitAmountTextView) get(R.id.tv_fill_payAmount);
        // The unit symbol is sized 16 and the amount 22, so the unit is smaller than the payable
        // figure.
        mTvAmount.setUntiSize(16);
        mTvAmount.setAmountSize(22);

        mData = new ArrayList<>();
        mRecyclerView = (RecyclerView) get(R.id.rv_fill_commodityList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is given mData itself, so setListData changes what it shows by mutating that
        // list.
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<CommodityModel>(getActivity(), R.layout.item_cart_order_confirm, mData) {
            @Override
            protected void convert(ViewHolder holder, CommodityModel data, int position) {
                ItemCartAreaOrderConfirm convertView = (ItemCartAreaOrderConfirm) holder.getConvertView();
                convertView.setData(data);
                // The row view from the cart package is reused with its checkbox hidden, and the
                // row index is passed to it through setPosition.
                convertView.isShowCheckbox(false);
                convertView.setPosition(position);
            }
        });


    }

    /**
     * 设置列表数据
     * @param list
     */
    public void setListData(List<CommodityModel> list) {

        // A null list keeps the current rows; an empty list clears them.
        if (list != null) {
            mData.clear();
            mData.addAll(list);
            mAdapter.notifyDataSetChanged();

        }

    }

    /**
     * 设置地址
     * @param addressModel
     */
    public void setAddressUI(AddressModel addressModel){
        // A null address shows the no-address prompt and hides the detail block.
        if (addressModel == null) {
            get(R.id.layout_fill_noAddress).setVisibility(View.VISIBLE);
            get(R.id.layout_fill_haveAddress).setVisibility(View.GONE);
        } else {
            get(R.id.layout_fill_noAddress).setVisibility(View.GONE);
            get(R.id.layout_fill_haveAddress).setVisibility(View.VISIBLE);
            // An empty or null name leaves whatever text the recipient view already holds.
            if (!TextUtils.isEmpty(addressModel.name)){
                ((TextView) get(R.id.tv_fill_recipient)).setText(addressModel.name);
            }
            // The phone number is shown through CodeUtils.formatHintPhone, not as raw digits.
            if (!TextUtils.isEmpty(addressModel.phone)){
                ((TextView) get(R.id.tv_fill_phone)).setText(CodeUtils.formatHintPhone(addressModel.phone));
            }

            ((TextView) get(R.id.tv_fill_address)).setText(addressModel.region + addressModel.address);
        }

    }

    /**
     * 设置金额数据
     * @param extraModel
     */
    public void setExtraData(ExtraModel extraModel) {
        // A null model leaves every amount field unchanged.
        if (extraModel == null){
            return;
        }

        //订单合计
        ((TextView) get(R.id.tv_fill_totalAmount)).setText(
                CodeUtils.formatAmountUnit(extraModel.total_price_before));
        // 运费
        ((TextView) get(R.id.tv_fill_freight)).setText(CodeUtils.formatAmountUnit(extraModel.trans_fee));
        // 优惠
        ((TextView) get(R.id.tv_fill_activityOffer)).setText(
                "- " + CodeUtils.formatAmountUnit(extraModel.activity_fee));
        //支付
        mTvAmount.setTvAmount(CodeUtils.formatAmount2String(extraModel.total_price));
        ((TextView) get(R.id.tv_order_sum)).setText("订单合计： "
                + CodeUtils.formatAmount2String(extraModel.total_price));

        // Only the exact string "0" hides the discount row; for example "8" shows the row with
        // "8折".
        if (TextUtils.equals(extraModel.discount_rate, "0")){   //不显示折扣
            get(R.id.layout_fill_discount).setVisibility(View.GONE);
        }else {                                                // 显示折扣
            get(R.id.layout_fill_discount).setVisibility(View.VISIBLE);
            ((TextView) get(R.id.tv_fill_discount)).setText(extraModel.discount_rate + "折");
        }


    }
    public String getMessage(){
        // The note is trimmed, so whitespace-only input returns an empty string.
        return ((EditText) get(R.id.et_fill_message)).getText().toString().trim();
    }
}
