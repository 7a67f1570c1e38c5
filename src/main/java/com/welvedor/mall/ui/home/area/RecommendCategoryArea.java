/*
 * Shows recommended categories as a four-column grid of round images with names, and opens the
 * category screen for a tapped item. initView builds the grid and a single adapter over mData.
 * setData refills that list in place and notifies the adapter. onItemClick reads the same list by
 * position, so the cells shown and the click targets stay aligned.
 */
package com.welvedor.mall.ui.home.area;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.model.CategoryModel;
import com.welvedor.mall.ui.category.activity.CategoryActivity;
import com.welvedor.mall.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐分类
 */

public class RecommendCategoryArea extends BaseRelativeLayout<List<CategoryModel>> implements MultiItemTypeAdapter.OnItemClickListener{

    private RecyclerView mRecyclerView;
    private CommonAdapter mAdapter;
    /**
     * Created once and afterwards only filled in place, since the adapter keeps this reference.
     */
    private List<CategoryModel> mData;

    public RecommendCategoryArea(Context context) {
        super(context);
    }

    public RecommendCategoryArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendCategoryArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        mData = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_recommend_category);
        // With vertical scrolling turned off, the grid does not scroll its own rows; for example,
        // 8 categories lay out as 2 rows of 4, and 9 as 3 rows with one item in the last.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),4, LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<CategoryModel>(getContext(),R.layout.item_recomend_category,mData) {
            @Override
            protected void convert(ViewHolder holder, CategoryModel item, int position) {

                ImageView ivTag = (ImageView)holder.getView(R.id.iv_itemRecommendCategory_tag);
                // Only the first cell shows the tag; the else branch hides it again when a holder
                // that once held position 0 is reused.
                if(position==0)
                    ivTag.setVisibility(View.VISIBLE);
                else
                    ivTag.setVisibility(View.GONE);

                ImageView ivBg = (ImageView)holder.getView(R.id.iv_itemRecommendCategory_bg);
                TextView tvName = (TextView)holder.getView(R.id.tv_recommendCatagory_name);

                // An empty name leaves the holder's previous text in place.
                if(!TextUtils.isEmpty(item.name)){
                    tvName.setText(item.name);
                }
                // Round image, with circle_default_placeholder passed to GlideUtils as the
                // placeholder drawable.
                GlideUtils.loadCircleImage(getContext(),item.img_url,ivBg,R.drawable.circle_default_placeholder);
            }
        });
        mAdapter.setOnItemClickListener(this);

    }

    @Override
    protected int bindLayout() {
        return R.layout.area_recommend_category;
    }

    @Override
    public void setData(List<CategoryModel> data) {
        // A null or empty list keeps the earlier categories, and the adapter is notified either
        // way.
        if(data != null && data.size() >0){
            mData.clear();
            mData.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        //分类搜索
        CategoryActivity.open(getContext(),mData.get(position));
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }
}
