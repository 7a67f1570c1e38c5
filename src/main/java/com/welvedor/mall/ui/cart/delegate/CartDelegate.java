/*
 * Runs the cart screen: a vertical list of ItemCartCheckout rows over mData, a select-all
 * checkbox, an empty view and a toolbar button that switches the bottom bar between settlement and
 * manage layouts. setData refreshes the list and derives the select-all and empty states from it.
 * The getChoose methods read each item's is_selected and build comma-separated strings of ids, box
 * ids and goods ids in list order. initWidget must run before setData, because the list and
 * adapter are created there.
 */
package com.welvedor.mall.ui.cart.delegate;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.ToolbarDelegate;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.ui.cart.area.ItemCartCheckout;
import com.welvedor.mall.ui.home.activity.CommodityDetailActivity;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CartDelegate extends ToolbarDelegate implements ToolbarDelegate.ToolbarRightInterface, MultiItemTypeAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private CommonAdapter mAdapter;
    /**
     * Backing list shared with the adapter; setData clears and refills it in place, so the adapter
     * keeps the same list.
     */
    private List<CommodityModel> mData;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("购物车");
        setRightText(UIUtils.getIdString(R.string.cart_manager), this);
        mRecyclerView = (RecyclerView) get(R.id.rv_cart_list);
        mData = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<CommodityModel>(getActivity(), R.layout.item_cart_list, mData) {
            @Override
            protected void convert(ViewHolder holder, CommodityModel model, int position) {
                // The row's root view is cast to ItemCartCheckout, so the item_cart_list layout
                // must have that view as its root.
                ItemCartCheckout view = (ItemCartCheckout) holder.getConvertView();
                view.setData(model);
                view.setPosition(position);
            }
        });
        mAdapter.setOnItemClickListener(this);
    }

    public void setData(List<CommodityModel> list){
        // A null list keeps the old data, and the select-all and empty checks below still run on
        // it.
        if(list != null){
            mData.clear();
            mData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

        if(mData.size() > 0){
            setEmptyView(false);
            // Starts true and turns false at the first unselected item; for selections 1, 0, 1 it
            // becomes false at index 1 and the loop stops.
            boolean isAll = true;
            for(int i=0;i < mData.size();i++){
                CommodityModel model = mData.get(i);
                if(model.is_selected == 0){
                    isAll = false;
                    break;
                }
            }
            CheckBox checkBox = (CheckBox) get(R.id.cb_cart_chooseAll);
            checkBox.setChecked(isAll);

            // Returning here skips the empty-state reset below.
            return;
        }
        // An empty cart shows the empty view, brings back the settlement bar and resets the button
        // text, leaving manage mode.
        setEmptyView(true);
        get(R.id.layout_settlement).setVisibility(View.VISIBLE);
        get(R.id.layout_manage).setVisibility(View.GONE);
        setRightText(UIUtils.getIdString(R.string.cart_manager));

    }
    @Override
    public void onClickRightListener() {
        // With no items the button does nothing, so manage mode cannot be entered.
        if(mData == null || mData.size() <= 0){
            return;
        }
        // The mode lives only in the button text: it is compared with the two string resources,
        // and text matching neither leaves everything unchanged.
        if(TextUtils.equals(UIUtils.getIdString(R.string.cart_manager), getRightText())){
            get(R.id.layout_settlement).setVisibility(View.GONE);
            get(R.id.layout_manage).setVisibility(View.VISIBLE);
            setRightText(UIUtils.getIdString(R.string.cart_complete));
        }else if(TextUtils.equals(UIUtils.getIdString(R.string.cart_complete), getRightText())){
            get(R.id.layout_settlement).setVisibility(View.VISIBLE);
            get(R.id.layout_manage).setVisibility(View.GONE);
            setRightText(UIUtils.getIdString(R.string.cart_manager));
        }

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The adapter position indexes mData, and that item's goods_id opens the detail screen.
        CommodityDetailActivity.open(getActivity(), mData.get(position).goods_id);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long clicks unhandled.
        return false;
    }


   /**
    * The count is shown as given; for count "3" and total 99.5 the button reads that count and the
    * total label shows the formatted amount.
    */
   public void setBottomData(String count,  double total){
        ((TextView) get(R.id.tv_cart_totalAmount)).setText("合计：" + CodeUtils.formatAmountUnit(total));
        ((TextView) get(R.id.tv_cart_pay)).setText("结算(" + count + ")");
    }

    /**
     * Joins the ids of items whose is_selected equals 1 with commas, for example "5" and "8" give
     * "5,8"; select-all in setData instead tests against 0.
     */
    public String getChooseId(){
        StringBuffer buffer = null;
        if(mData != null && mData.size() > 0){
            for(int i = 0; i< mData.size(); i++){
                CommodityModel model = mData.get(i);
                if(model.is_selected == 1){
                    if(buffer == null){
                        buffer = new StringBuffer(model.id);
                    }else{
                        buffer.append(","+model.id);
                    }
                }
            }
        }
        // With nothing selected it shows a prompt and returns null, so callers must check for
        // null.
        if(buffer == null){
            ToastUtils.showToast(UIUtils.getIdString(R.string.cart_chooseCommodity));
            return null;
        }
        return new String(buffer);
    }

    /**
     * Same order and test as getChooseId, so the nth entry here belongs to the same item; returns
     * null with no prompt.
     */
    public String getChooseBoxId(){
        StringBuffer buffer = null;
        if(mData != null && mData.size() > 0){
            for(int i = 0; i< mData.size(); i++){
                CommodityModel model = mData.get(i);
                if(model.is_selected == 1){
                    if(buffer == null){
                        buffer = new StringBuffer(model.box_id);
                    }else{
                        buffer.append(","+model.box_id);
                    }
                }
            }
        }
        if(buffer == null){
            return null;
        }
        return new String(buffer);
    }

    /**
     * Goods ids in the same order as the other two lists; returns null with no prompt when nothing
     * is selected.
     */
    public String getChooseGoodId(){
        StringBuffer buffer = null;
        if(mData != null && mData.size() > 0){
            for(int i = 0; i< mData.size(); i++){
                CommodityModel model = mData.get(i);
                if(model.is_selected == 1){
                    if(buffer == null){
                        buffer = new StringBuffer(model.goods_id);
                    }else{
                        buffer.append(","+model.goods_id);
                    }
                }
            }
        }
        if(buffer == null){
            return null;
        }
        return new String(buffer);
    }

    /**
     * The list and the empty view are always toggled opposite to each other.
     */
    public void setEmptyView(boolean isEmpty){
        get(R.id.emptyView).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        get(R.id.rv_cart_list).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    public void setPayText(String text) {

    }

}
