/*
 * Builds the filter panel: a vertical category list drawn by FilterItemArea rows, a three-column
 * price grid, and min/max price text fields. Clicking a price cell posts an EventPrice with that
 * PriceModel on the default EventBus; the cell does not update any state itself. initWidget must
 * run before the setters, getters or isSecondChildCheck, because it creates the backing lists and
 * looks up the fields they use. Each adapter keeps a reference to its backing list, so the setters
 * refill that same list and then notify the adapter.
 */
package com.welvedor.mall.ui.category.delegate;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BaseDelegate;
import com.welvedor.mall.event.EventPrice;
import com.welvedor.mall.model.CategoryModel;
import com.welvedor.mall.model.CategoryTypeModel;
import com.welvedor.mall.model.PriceModel;
import com.welvedor.mall.ui.category.area.FilterItemArea;
import com.welvedor.mall.utils.UltimateBarUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CategoryFilterDelegate extends BaseDelegate {
    private List<CategoryModel> mCategoryData;
    private RecyclerView mRvCategory;
    private CommonAdapter mCategoryAdapter;

    private List<PriceModel> mPriceData;
    private RecyclerView mRvPrice;
    private CommonAdapter mPriceAdapter;

    private EditText mEtMinPrice;
    private EditText mEtMaxPrice;

    @Override
    public void initWidget() {
        super.initWidget();

        mEtMinPrice = get(R.id.et_filter_minPrice);
        mEtMaxPrice = get(R.id.et_filter_maxPrice);

        get(R.id.layout_filter).setPadding(0, UltimateBarUtils.getStatusBarHeight(getActivity()), 0, 0);

        // The adapter below is given this exact list object, so later updates must change it in
        // place rather than assign a new list.
        mCategoryData = new ArrayList<>();
        mRvCategory = get(R.id.rv_filter_category);
        mRvCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRvCategory.setAdapter(mCategoryAdapter = new CommonAdapter<CategoryModel>(getActivity(), R.layout.item_area_filter_shell, mCategoryData) {
                    @Override
                    protected void convert(ViewHolder holder, CategoryModel data, int position) {

                        FilterItemArea filterItemArea = (FilterItemArea) holder.getConvertView();

                        filterItemArea.setData(data);
                        // The row is given its adapter position along with its model.
                        filterItemArea.setPosition(position);

                    }
                }
        );

        mPriceData = new ArrayList<>();
        mRvPrice = get(R.id.rv_filter_price);
        // Three columns, with scrolling turned off in both directions so the price grid never
        // scrolls on its own.
        mRvPrice.setLayoutManager(new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        mRvPrice.setAdapter(mPriceAdapter = new CommonAdapter<PriceModel>(getActivity(), R.layout.item_filter_price_97, mPriceData) {
                    @Override
                    protected void convert(ViewHolder holder, PriceModel data, int position) {

                        CheckBox checkBox = (CheckBox) holder.getConvertView();
                        checkBox.setText(data.showText);
                        // The checked state comes from the model on every bind, so a change to
                        // isCheck only shows after the adapter is notified.
                        checkBox.setChecked(data.isCheck);

                    }
                }
        );
        mPriceAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                EventPrice eventPrice = new EventPrice();
                // The adapter position indexes mPriceData directly, so the posted model is the one
                // bound to the tapped cell.
                eventPrice.mPriceModel = mPriceData.get(position);
                EventBus.getDefault().post(eventPrice);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


    }

    public void setCategoryData(List<CategoryModel> data){
        // A null list keeps the current rows; an empty list clears them.
        if (data == null) return;
        mCategoryData.clear();
        mCategoryData.addAll(data);
        mCategoryAdapter.notifyDataSetChanged();
    }

    public void setPriceData(List<PriceModel> data){
        if (data == null) return;
        mPriceData.clear();
        mPriceData.addAll(data);
        mPriceAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the field text with surrounding whitespace removed, so a field holding only spaces
     * gives an empty string.
     */
    public String getInputMinPrice(){

        return mEtMinPrice.getText().toString().trim();

    }

    public String getInputMaxPrice(){

        return mEtMaxPrice.getText().toString().trim();

    }

    public void setMinPrice(String inputMinPrice) {

        // Empty input or the literal "-1" leaves the field's current text unchanged instead of
        // writing it.
        if (TextUtils.isEmpty(inputMinPrice) || TextUtils.equals("-1", inputMinPrice)) return;

        mEtMinPrice.setText(inputMinPrice);

    }

    public void setMaxPrice(String inputMaxPrice) {

        if (TextUtils.isEmpty(inputMaxPrice) || TextUtils.equals("-1", inputMaxPrice)) return;

        mEtMaxPrice.setText(inputMaxPrice);

    }

    /**
     * Returns true if any second-level child of any category has isChecked set. The scan does not
     * stop at the first match. Categories with null children are skipped, and an empty list gives
     * false.
     */
    public boolean isSecondChildCheck(){

        boolean flag = false;

        if (mCategoryData != null && !mCategoryData.isEmpty()) {
            for (CategoryModel categoryModel : mCategoryData) {
                if (categoryModel.children == null) continue;
                for (CategoryTypeModel categoryTypeModel : categoryModel.children) {
                    if (categoryTypeModel.isChecked) {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_category_filter;
    }
}
