/*
 * Builds the category screen's filter panel from three lists: a single row of top-level category
 * tabs, a four-column grid of second-level types for the selected category, and a horizontal row
 * of price choices. Each adapter wraps a field list that is cleared and refilled in place, so a
 * refresh only needs notifyDataSetChanged. Taps do not change any selection flag here. Each tap
 * posts the tapped model on the default EventBus, and new data comes back in through setData,
 * setTypeAdaper and setPriceData. resetView clears every checked flag, and the getChoose methods
 * read those flags back.
 */
package com.welvedor.mall.ui.category.area;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.model.CategoryModel;
import com.welvedor.mall.model.CategoryTypeModel;
import com.welvedor.mall.model.PriceModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 筛选区域
 */
public class FilterArea extends BaseRelativeLayout<List<CategoryModel>> {

    private RecyclerView mRecyclerViewCategory;
    private RecyclerView mRecyclerViewPrice;
    private RecyclerView mRecyclerViewType;
    private CommonAdapter mAdapterType;
    private CommonAdapter mAdapterPrice;
    /**
     * Stays null until the first setData call, and every later setData call replaces it with a new
     * adapter.
     */
    private CommonAdapter mAdapterCategory;

    /**
     * These hold the rows the adapters display. The adapters keep these same list objects, so
     * contents are replaced with clear and addAll rather than by assigning a new list.
     */
    private List<CategoryTypeModel> mTypeData;
    private List<PriceModel> mPriceData;
    private List<CategoryModel> mData;

    public FilterArea(Context context) {
        super(context);
    }

    public FilterArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        // 大类
        mData = new ArrayList<>();
        mRecyclerViewCategory = (RecyclerView) findViewById(R.id.rv_category);
        // 子类
        mTypeData = new ArrayList<>();
        mRecyclerViewType = (RecyclerView) findViewById(R.id.rv_type);
        // Four columns with scrolling turned off in both directions, so the grid never scrolls by
        // itself and its rows are laid out for the enclosing layout to show.
        mRecyclerViewType.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        mRecyclerViewType.setAdapter(mAdapterType = new CommonAdapter<CategoryTypeModel>(getContext(),
                R.layout.item_area_filter_type,
                mTypeData) {
            @Override
            protected void convert(final ViewHolder holder, CategoryTypeModel o, int position) {
                CheckBox view = holder.getView(R.id.tv_type_text);
                view.setText(o.name);
                view.setChecked(o.isChecked);
            }
        });
        // A tap only posts the tapped type; its isChecked flag is left unchanged here.
        mAdapterType.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                sendTypeMessage(mTypeData.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // 价格
        mPriceData = new ArrayList<>();
        mRecyclerViewPrice = (RecyclerView) findViewById(R.id.rv_category_price);
        // Price choices form one horizontal row that can scroll sideways but not vertically.
        mRecyclerViewPrice.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        });
        mRecyclerViewPrice.setAdapter(mAdapterPrice = new CommonAdapter<PriceModel>(getContext(),
                R.layout.item_area_filter_price,
                mPriceData) {
            @Override
            protected void convert(final ViewHolder holder, PriceModel o, int position) {
                CheckBox view = holder.getView(R.id.cb_price);
                view.setChecked(o.isCheck);
                view.setText(o.showText);

            }
        });
        mAdapterPrice.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                sendPriceMessage(mPriceData.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    @Override
    protected int bindLayout() {
        return R.layout.area_category_filter;
    }

    /**
     * 初始化可选价格
     */
    public void setPriceData(List<PriceModel> priceModel) {
        // A null list keeps the current prices, while an empty list clears them.
        if (priceModel != null) {
            mPriceData.clear();
            mPriceData.addAll(priceModel);
            mAdapterPrice.notifyDataSetChanged();
        }
    }

    /**
     * 设置数据
     */
    @Override
    public void setData(List<CategoryModel> dataList) {
        // A null list is ignored and the current tabs stay as they are.
        if (dataList == null) {
            return;
        }
        mData.clear();
        mData.addAll(dataList);
        // The span count equals the number of categories, so every tab sits in one row of
        // equal-width cells; with 5 categories each cell gets a fifth of the width. Because the
        // count depends on the data, the layout manager and adapter are rebuilt on each call.
        mRecyclerViewCategory.setLayoutManager(new GridLayoutManager(getContext(), mData.size(), GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        mRecyclerViewCategory.setAdapter(mAdapterCategory = new CommonAdapter<CategoryModel>(getContext(),
                R.layout.item_area_filter_category,
                mData) {
            @Override
            protected void convert(final ViewHolder holder, CategoryModel o, int position) {
                // The item layout's root view must be a TabView, or this cast fails.
                TabView view = (TabView) holder.getConvertView();
                view.setData(o);
            }
        });
        mAdapterCategory.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The type grid is shown on every tap, even on the already-selected tab, but only
                // a tab that is not yet checked posts its model.
                setSecondTypeVisible(true);
                if (mData.get(position).isChecked) return;
                sendCategoryMessage(mData.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Picks which children fill the type grid. It uses the first checked category's children,
        // or else the first category's children if it has any; otherwise the grid keeps its
        // previous rows. With flags [false, true, false], the second category's children are
        // shown.
        int position = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isChecked) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            setTypeAdaper(mData.get(position).children);
        } else {
            if (mData.get(0).children != null && mData.get(0).children.size() > 0) {
                setTypeAdaper(mData.get(0).children);
            }
        }
    }

    /**
     * 设置二级分类数据
     */
    public void setTypeAdaper(List<CategoryTypeModel> list) {
        // Refills the shared list in place, so the adapter built in initView sees the new rows.
        mTypeData.clear();
        mTypeData.addAll(list);
        mAdapterType.notifyDataSetChanged();
    }

    /**
     * 获取当前选中价格
     */
    public PriceModel getChoosePrice() {
        // Returns the first checked price, or null when none is checked.
        for (int i = 0; i < mPriceData.size(); i++) {
            if (mPriceData.get(i).isCheck)
                return mPriceData.get(i);
        }
        return null;
    }

    /**
     * 获取当前选中二级分类
     */
    public CategoryTypeModel getChooseTypeId() {
        // Returns the first checked type; with none checked it falls back to the first type in the
        // grid.
        for (int i = 0; i < mTypeData.size(); i++) {
            if (mTypeData.get(i).isChecked)
                return mTypeData.get(i);
        }
        return mTypeData.get(0);
    }

    /**
     * 发送二级分类信息
     */
    public void sendTypeMessage(CategoryTypeModel event) {
        // EventBus delivers by event class, so subscribers tell type, category and price taps
        // apart by the posted model's type alone.
        EventBus.getDefault().post(event);
    }

    /**
     * 发送分类信息
     */
    public void sendCategoryMessage(CategoryModel event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 发送价格
     */
    public void sendPriceMessage(PriceModel event) {
        EventBus.getDefault().post(event);
    }

    public void sendFilter() {

    }

    public int getViewHeight() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_filter);
        // measure(0, 0) passes a MeasureSpec of mode UNSPECIFIED and size 0. The height returned
        // is therefore what the panel wants with no limit from its parent.
        layout.measure(0, 0);
        return layout.getMeasuredHeight();
    }

    public int getCategoryHeight() {
        RecyclerView layout = (RecyclerView) findViewById(R.id.rv_category);
        // Uses the same unconstrained measuring as getViewHeight, here for the category tab row
        // only.
        layout.measure(0, 0);
        return layout.getMeasuredHeight();
    }

    /**
     * 重置筛选
     */
    public void resetView() {
        // Only the flags on the model objects are cleared and the lists keep their rows. The three
        // notify calls below then redraw every item unchecked.
        if (mPriceData != null && !mPriceData.isEmpty()) {
            for (PriceModel priceModel : mPriceData) {
                priceModel.isCheck = false;
            }
        }

        if (mData != null && !mData.isEmpty()) {
            for (CategoryModel categoryModel : mData) {
                categoryModel.isChecked = false;
            }
        }


        if (mTypeData != null && !mTypeData.isEmpty()) {
            for (CategoryTypeModel categoryTypeModel : mTypeData) {
                categoryTypeModel.isChecked = false;
            }
        }

        mAdapterPrice.notifyDataSetChanged();
        mAdapterCategory.notifyDataSetChanged();
        mAdapterType.notifyDataSetChanged();
    }

    public void setSecondTypeVisible(boolean visible) {
        // GONE removes the type grid from layout so it takes no space; any category tap shows it
        // again.
        mRecyclerViewType.setVisibility(visible ? VISIBLE : GONE);
    }

}
