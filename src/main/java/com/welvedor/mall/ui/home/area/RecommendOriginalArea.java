/*
 * Shows commodities in a three-column grid that does not scroll, with a "more" link above it.
 * setData copies the caller's list into mData, which is the list the adapter renders, and then
 * refreshes the grid and the centre divider. Tapping a tile opens the detail page for that item's
 * goods_id, and the "more" text opens the commodity list with "TYPE_ORIGINAL". setData and the
 * click handlers use mData and mAdapter, which initView creates, so initView must run before any
 * of them.
 */
package com.welvedor.mall.ui.home.area;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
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
 * 原创推荐区域
 */
public class RecommendOriginalArea extends BaseRelativeLayout<List<CommodityModel>>
        implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {

    private RecyclerView                 mRecyclerView;
    private CommonAdapter                mAdapter;
    /**
     * This is the same list instance handed to the adapter, so it is cleared and refilled in
     * place; assigning a new list here would leave the adapter showing the old items.
     */
    private List<CommodityModel> mData;
    public RecommendOriginalArea(Context context) { super(context); }
    public RecommendOriginalArea(Context context, AttributeSet attrs) { super(context, attrs); }
    public RecommendOriginalArea(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    @Override protected int bindLayout() { return R.layout.area_recommend_original; }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        mData = new ArrayList<>();

        findViewById(R.id.tv_recommendOriginal_more).setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_recommend_original);

        // Overriding canScrollVertically to return false stops the grid from scrolling vertically
        // on its own.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<CommodityModel>(getContext(), R.layout.item_recommend_original_shell, mData) {
            @Override
            protected void convert(ViewHolder holder, CommodityModel data, int position) {
                // The root view of the item layout is cast to ItemRecommendOriginal, so that
                // layout's root must be that type or the cast throws ClassCastException.
                ItemRecommendOriginal convertView = (ItemRecommendOriginal) holder.getConvertView();
                convertView.setData(data);
            }
        });

        mAdapter.setOnItemClickListener(this);

    }

    @Override
    public void setData(List<CommodityModel> list) {

        // A null or empty list leaves the previous items in place; the refresh and divider update
        // below still run.
        if (list != null && list.size() > 0) {
            mData.clear();
            mData.addAll(list);

        }
        mAdapter.notifyDataSetChanged();
        // The divider appears only with at least four items, which means a second row in the
        // three-column grid: 3 items gives GONE, 4 gives VISIBLE.
        findViewById(R.id.view_center_line).setVisibility(mData.size() < 4 ? GONE : VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recommendOriginal_more:
                //原创更多
                CommodityListActivity.open(getContext(), "TYPE_ORIGINAL");
                break;
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Indexing mData directly matches the tapped tile because the adapter renders this same
        // list in the same order.
        CommodityDetailActivity.open(getContext(), mData.get(position).goods_id);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
