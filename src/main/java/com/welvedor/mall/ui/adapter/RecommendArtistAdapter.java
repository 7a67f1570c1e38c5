/*
 * Pages a fixed list of prebuilt artist views through a ViewPager: the page count is the number of
 * views, each page's view is added to the container when instantiated and removed when destroyed,
 * and that same view serves as the page's key object.
 */
package com.welvedor.mall.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.welvedor.mall.model.ArtistModel;
import com.welvedor.mall.ui.home.area.ItemRecommendArtistArea;

import java.util.List;

/**
 * description：推荐艺术家的适配器
 * ========================================
 */
public class RecommendArtistAdapter extends PagerAdapter {


    private Context mContext;

    private List<ItemRecommendArtistArea> mViews;//显示一页的View
    private List<ArtistModel> mData;//艺术家数据
    public RecommendArtistAdapter(List<ItemRecommendArtistArea> mViews, List<ArtistModel> mData, Context mContext) {
        this.mViews = mViews;
        this.mData = mData;
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        // A null view list gives zero pages rather than failing.
        return mViews == null ?  0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view== object;
    }


    /**
     * The same view object is removed so it can be added again later; a view may have only one
     * parent.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView(mViews.get(position));
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager)container).addView(mViews.get(position));
        return mViews.get(position);
    }
}
