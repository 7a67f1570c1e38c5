/*
 * Shows one group of browse history: a date heading above a vertical list of products, each row
 * drawn by an ItemCollectArea in browse mode. setData copies the group's items into the list the
 * adapter was built on and refreshes it. A tap on a row opens that product's detail screen by its
 * goods_id.
 */
package com.welvedor.mall.ui.mine.area;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.model.BrowseModel;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.ui.home.activity.CommodityDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ItemBrowseArea extends BaseRelativeLayout<BrowseModel> implements MultiItemTypeAdapter.OnItemClickListener {
    private List<CommodityModel> mData;
    private TextView mTvTime;
    private RecyclerView mRecyclerView;
    private CommonAdapter mAdapter;

    public ItemBrowseArea(Context context) {
        super(context);
    }

    public ItemBrowseArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemBrowseArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mData = new ArrayList<>();
        mTvTime = (TextView) findViewById(R.id.tv_itemBrowse_time);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_itemBrowse_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Rows use item_collect_shell, whose root view must be an ItemCollectArea because convert
        // casts the row view to that class. Each row gets its product, its position for the
        // divider, and the browse type, so its delete button removes a browse record rather than a
        // collection entry.
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<CommodityModel>(getContext(), R.layout.item_collect_shell, mData) {
            @Override
            protected void convert(ViewHolder holder, CommodityModel commodityModel, int position) {
                ItemCollectArea itemCollectArea = (ItemCollectArea) holder.getConvertView();
                itemCollectArea.setData(commodityModel);
                itemCollectArea.setPosition(position);
                itemCollectArea.setType(itemCollectArea.TYPE_BROWSE);
            }
        });
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void setData(BrowseModel browseModel) {
        // An empty date keeps whatever heading was shown before, and a null item list keeps the
        // old rows.
        if (!TextUtils.isEmpty(browseModel.date)) {
            mTvTime.setText(browseModel.date);
        }
        if (browseModel.items != null) {
            // The list is refilled in place because the adapter was built on this same mData
            // instance; assigning a new list to the field would leave the adapter showing the old
            // one.
            mData.clear();
            mData.addAll(browseModel.items);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.item_browse;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // position indexes mData, which holds exactly the adapter's rows after setData.
        CommodityDetailActivity.open(getContext(), mData.get(position).goods_id);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }
}
