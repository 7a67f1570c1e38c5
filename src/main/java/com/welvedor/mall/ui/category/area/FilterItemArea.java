/*
 * Shows one filter group: a title taken from a category's name and a three-column grid of its
 * child types drawn as checkboxes. setData copies the children into the list the adapter already
 * holds and refreshes it. Tapping a box wraps that child in an EventCategoryType and posts it on
 * the default EventBus without changing its isChecked flag. setPosition toggles a divider so that
 * the group at position 0 has none.
 */
package com.welvedor.mall.ui.category.area;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.event.EventCategoryType;
import com.welvedor.mall.model.CategoryModel;
import com.welvedor.mall.model.CategoryTypeModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 筛选list item项
 */
public class FilterItemArea extends BaseRelativeLayout<CategoryModel> {

    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private CommonAdapter mAdapter;
    private List<CategoryTypeModel> mData;

    public FilterItemArea(Context context) {
        super(context);
    }

    public FilterItemArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterItemArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int bindLayout() {
        return R.layout.area_filter_item;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        mTvTitle = (TextView) findViewById(R.id.tv_filter_item_title);
        mData = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_filter_item_list);
        // Three columns with scrolling disabled in both directions, so the grid does not scroll on
        // its own.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<CategoryTypeModel>(getContext(),
                R.layout.item_filter_price_97,
                mData) {
            @Override
            protected void convert(final ViewHolder holder, CategoryTypeModel o, int position) {
                // The item layout's root view must itself be a CheckBox for this cast to succeed.
                CheckBox view = (CheckBox) holder.getConvertView();
                view.setText(o.name);
                view.setChecked(o.isChecked);
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // FilterArea posts the model directly, but here the child type is wrapped in an
                // EventCategoryType. Subscribers to that event class receive it, not subscribers
                // to CategoryTypeModel.
                EventCategoryType event = new EventCategoryType();
                event.mCategoryTypeModel = mData.get(position);
                EventBus.getDefault().post(event);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void setData(CategoryModel data) {
        // A null model changes nothing. An empty name keeps the previous title, and null children
        // keep the previous grid rows.
        if (data != null) {
            if (!TextUtils.isEmpty(data.name)) {
                mTvTitle.setText(data.name);
            }
            if (data.children != null) {
                mData.clear();
                mData.addAll(data.children);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setPosition(int position) {
        // Position 0 hides the divider line; any other position shows it.
        if (position == 0) {
            findViewById(R.id.view_line).setVisibility(GONE);
        } else {
            findViewById(R.id.view_line).setVisibility(VISIBLE);
        }
    }

    public void setClearChecked() {

    }
}
