/*
 * Shows recommended products in a horizontal list with a "more" link. initView builds a single
 * adapter over mData and wires both the link and item taps to this class. setData refills mData in
 * place and notifies the adapter. A tapped item opens its product detail by goods_id, and the link
 * opens the product list with the recommend type.
 */
package com.welvedor.mall.ui.home.area;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.ui.home.activity.CommodityDetailActivity;
import com.welvedor.mall.ui.home.activity.CommodityListActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐商品
 */

public class RecommendCommodityArea extends BaseRelativeLayout<List<CommodityModel>> implements View.OnClickListener,MultiItemTypeAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private CommonAdapter mAdapter;
    /**
     * The list the adapter was built with, so it is refilled rather than replaced; a new list here
     * would not reach the adapter.
     */
    private List<CommodityModel> mData;

    public RecommendCommodityArea(Context context) {
        super(context);
    }

    public RecommendCommodityArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendCommodityArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mData = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_recommendCommodity);
        findViewById(R.id.tv_recommendCommodity_more).setOnClickListener(this);
        // Items scroll sideways in a single row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<CommodityModel>(getContext(),R.layout.item_recommend_commodity_shell,mData) {
            @Override
            protected void convert(ViewHolder holder, CommodityModel item, int position) {
                // Each shell layout wraps an ItemRecommendCommodity under this id, and that cell
                // binds the picture, name, price and status icon.
                ItemRecommendCommodity itemRecommendCommodity = (ItemRecommendCommodity) holder.getView(R.id.item_recommendCommodity_shell);
                itemRecommendCommodity.setData(item);
            }
        });
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected int bindLayout() {
        return R.layout.area_recommend_commodity;
    }

    @Override
    public void setData(List<CommodityModel> data) {
        // A null or empty list leaves the current items showing.
        if(data != null && data.size()>0){
            mData.clear();
            mData.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

        // Only the more link is registered with this listener, and the id check stops any other
        // view from opening the list.
        if(view.getId() == R.id.tv_recommendCommodity_more){
            CommodityListActivity.open(getContext(),"TYPE_RECOMMEND");
        }
    }

    /**
     * position indexes mData, the list the adapter displays, so it picks out the tapped product.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

        //商品详情
        CommodityDetailActivity.open(getContext(),mData.get(position).goods_id);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }
}
