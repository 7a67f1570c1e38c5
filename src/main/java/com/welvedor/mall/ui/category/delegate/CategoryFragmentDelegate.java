/*
 * Drives the category page: a search bar, a FilterArea inside a collapsing app bar, a two-column
 * staggered grid of commodities and a horizontal strip of active filter labels. The search field
 * does not take typed input. Tapping it opens SearchActivity in "TYPE_SEARCH_CATEGORY" mode
 * through the OnEditTextListener callback. Refresh replaces the commodity list and toggles the
 * no-data layout, while load-more only appends. upDataFilterResult records each filter value in a
 * four-slot FilterResultModel and rebuilds the label strip from it. The app bar listener shows the
 * strip only while the bar is collapsed and at least one label exists. initWidget must run first,
 * because it creates the lists and adapters every other method uses.
 */
package com.welvedor.mall.ui.category.delegate;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BaseDelegate;
import com.welvedor.mall.model.CategoryModel;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.model.FilterResultModel;
import com.welvedor.mall.model.PriceModel;
import com.welvedor.mall.ui.artist.area.ItemCommodityArea;
import com.welvedor.mall.ui.category.area.FilterArea;
import com.welvedor.mall.ui.home.activity.CommodityDetailActivity;
import com.welvedor.mall.ui.home.activity.SearchActivity;
import com.welvedor.mall.ui.home.area.SearchArea;
import com.welvedor.mall.ui.widgets.AppBarStateChangeListener;
import com.welvedor.mall.utils.UIUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragmentDelegate extends BaseDelegate implements SearchArea.OnEditTextListener{
    public AppBarLayout app_bar_layout;
    public RecyclerView mRecyclerView;
    public SearchArea mSearchArea;
    private FilterArea mFilterArea;

    private List<CommodityModel> mData;
    private CommonAdapter mAdapter;

    private RecyclerView mFilterResultView;
    private List<String> mFilterResultData;
    private CommonAdapter mAdapterFilterResult;

    /**
     * Keeps the last value for each of the four filter slots across calls. resetFilterResultData
     * empties only the label list, so the next upDataFilterResult call rebuilds labels from every
     * slot still set here.
     */
    private FilterResultModel mFilterResultModel = new FilterResultModel();

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initWidget() {
        super.initWidget();

        mFilterArea = get(R.id.filter_top);

        app_bar_layout = get(R.id.app_bar_layout);
        // When labels exist, the strip is shown only in the COLLAPSED state and hidden in IDLE and
        // EXPANDED. With no labels, this listener leaves visibility alone, and hiding is done by
        // upDataFilterResult and resetFilterResultData.
        app_bar_layout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                switch (state) {
                    case IDLE:
                        if (mFilterResultData.size() > 0) {
                            mFilterResultView.setVisibility(View.GONE);
                        }
                        break;
                    case EXPANDED:
                        if (mFilterResultData.size() > 0) {
                            mFilterResultView.setVisibility(View.GONE);
                        }
                        break;
                    case COLLAPSED:
                        if (mFilterResultData.size() > 0) {
                            mFilterResultView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });

        mSearchArea = get(R.id.search_category);
        mSearchArea.setEditTextBg(R.drawable.shape_search_f6_bg);
        mSearchArea.isInput(false);
        // Registers this delegate so editTextClick is called when the search field is tapped.
        mSearchArea.setOnLayoutListener(this);
        // The right-hand text of the search bar is set to the reset label in its own colour.
        mSearchArea.setRightText(UIUtils.getIdString(R.string.filter_reset), UIUtils.getIdColor(R.color.colordc1));

        mData = new ArrayList<>();

        mRecyclerView = get(R.id.rv_category_commodityList);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setAnimation(null);
        // Calling invalidateSpanAssignments on each scroll state change makes the staggered grid
        // recompute which column each item sits in. This avoids gaps left after items of differing
        // heights shift.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                layoutManager.invalidateSpanAssignments();
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(
                mAdapter = new CommonAdapter<CommodityModel>(getActivity(), R.layout.item_commodity_shells, mData) {
                    @Override
                    protected void convert(ViewHolder holder, CommodityModel data, int position) {

                        ItemCommodityArea commodityArea = (ItemCommodityArea) holder.getConvertView();
                        commodityArea.setData(data);

                    }
                }
        );
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // The position indexes mData directly to get the goods_id of the tapped item for
                // the detail screen.
                CommodityDetailActivity.open(getActivity(), mData.get(position).goods_id);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        //筛选后的一些信息
        mFilterResultData = new ArrayList<>();

        mFilterResultView = get(R.id.rv_category_filter_result);
        // A horizontal strip that keeps horizontal scrolling enabled so labels wider than the
        // screen can be scrolled.
        mFilterResultView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        });
        mFilterResultView.setAdapter(
                mAdapterFilterResult = new CommonAdapter<String>(getActivity(), R.layout.item_filter_result, mFilterResultData) {
                    @Override
                    protected void convert(ViewHolder holder, String s, int position) {

                        TextView textView = (TextView) holder.getConvertView();
                        textView.setText(s);

                    }
                }
        );

    }

    public void setFilterResultData(List<String> filterData) {

        // A null list is ignored. This method changes only the labels, never the strip's
        // visibility.
        if (filterData != null) {
            mFilterResultData.clear();
            mFilterResultData.addAll(filterData);
            mAdapterFilterResult.notifyDataSetChanged();
        }

    }

    public void setRefreshData(List<CommodityModel> data) {
        if (data != null) {

            mData.clear();
            mData.addAll(data);
            mAdapter.notifyDataSetChanged();

            // The no-data layout changes only here, on a refresh. An empty refresh shows it and a
            // non-empty one hides it; load-more never changes it.
            if (mData.size() > 0) {
                searchNoData(false);
            } else {
                searchNoData(true);
            }
        }
    }

    /**
     * Appends to the current list, for example 20 items plus a page of 20 gives 40. A null page is
     * ignored.
     */
    public void setLoadMoreData(List<CommodityModel> data) {
        if (data != null) {

            mData.addAll(data);
            mAdapter.notifyDataSetChanged();

        }
    }


    public void setSearchUI(String viewType){

        // "TYPE_TAB" hides the left element of the search bar, and "TYPE_CATEGORY" shows a back
        // control with a null argument. Any other value leaves the bar as it is.
        if (TextUtils.equals(viewType, "TYPE_TAB")){
            mSearchArea.setHideLeft();
        } else if (TextUtils.equals(viewType, "TYPE_CATEGORY")){
            mSearchArea.showLeftBack(null);
        }

    }

    /**
     * Called through the listener set in initWidget. It opens the search screen in the
     * "TYPE_SEARCH_CATEGORY" mode.
     */
    @Override
    public void editTextClick() {

        SearchActivity.open(getActivity(), "TYPE_SEARCH_CATEGORY");

    }

    public void searchNoData(boolean isNoData) {

        get(R.id.layout_noData).setVisibility(isNoData ? View.VISIBLE : View.GONE);

    }

    /**
     * Passes the categories straight to the FilterArea; this delegate keeps no copy.
     */
    public void setCategoryData(List<CategoryModel> data) {

        mFilterArea.setData(data);

    }

    public void setPriceData(List<PriceModel> data) {

        mFilterArea.setPriceData(data);

    }


    // filterType: 1 search text, 2 category, 3 type, 4 amount
    public void upDataFilterResult(int filterType, String text){

        // Only the slot named by filterType is overwritten. Passing null or an empty text clears
        // that slot's label, and any other filterType changes no slot but still rebuilds the
        // labels. Example: after (1, "vase") then (2, "oil"), the labels are ["vase", "oil"]; a
        // later (1, "") leaves ["oil"].
        switch (filterType){
            case 1:
                mFilterResultModel.searchText = text;
                break;
            case 2:
                mFilterResultModel.category = text;
                break;
            case 3:
                mFilterResultModel.type = text;
                break;
            case 4:
                mFilterResultModel.amount = text;
                break;
        }

        // Labels are rebuilt from scratch each call in the fixed order search, category, type,
        // amount, whatever order the slots were set in.
        mFilterResultData.clear();

        if (!TextUtils.isEmpty(mFilterResultModel.searchText)){
            mFilterResultData.add(mFilterResultModel.searchText);
        }

        if (!TextUtils.isEmpty(mFilterResultModel.category)){
            mFilterResultData.add(mFilterResultModel.category);
        }

        if (!TextUtils.isEmpty(mFilterResultModel.type)){
            mFilterResultData.add(mFilterResultModel.type);
        }

        if (!TextUtils.isEmpty(mFilterResultModel.amount)){
            mFilterResultData.add(mFilterResultModel.amount);
        }

        mAdapterFilterResult.notifyDataSetChanged();

        // This hides the strip when no labels remain but never shows it. Showing happens only
        // through the COLLAPSED state in the app bar listener.
        if (mFilterResultData.size() <= 0 && get(R.id.rv_category_filter_result).getVisibility() == View.VISIBLE){
            get(R.id.rv_category_filter_result).setVisibility(View.GONE);
        }

    }

    /**
     * Clears the labels and hides the strip if it is showing. The slot values in
     * mFilterResultModel are kept.
     */
    public void resetFilterResultData(){
        mFilterResultData.clear();
        mAdapterFilterResult.notifyDataSetChanged();

        if (mFilterResultData.size() <= 0 && get(R.id.rv_category_filter_result).getVisibility() == View.VISIBLE){
            get(R.id.rv_category_filter_result).setVisibility(View.GONE);
        }

    }

    /**
     * Forwards the flag to the FilterArea, which decides what the second type row shows.
     */
    public void setSecondTypeVisible(boolean flag){

        mFilterArea.setSecondTypeVisible(flag);

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_category;
    }
}
