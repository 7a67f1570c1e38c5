/*
 * Shows recommended artists in a BannerLayout, one ItemRecommendArtistArea per artist. setData
 * copies a non-empty list into mData, then builds and sets a fresh adapter over it on every call.
 */
package com.welvedor.mall.ui.home.area;

import android.content.Context;
import android.util.AttributeSet;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.model.ArtistModel;
import com.welvedor.mall.ui.widgets.recyclerviewzoomslide.BannerLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐艺术家
 */

public class RecommendArtistArea extends BaseRelativeLayout<List<ArtistModel>> {

    private BannerLayout mArtistLayout;
    private CommonAdapter mAdapter;
    /**
     * Only ever filled in place, so each adapter built in setData reads the current contents.
     */
    private List<ArtistModel> mData;

    public RecommendArtistArea(Context context) {
        super(context);
    }

    public RecommendArtistArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendArtistArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        mData = new ArrayList<>();
        mArtistLayout = (BannerLayout) findViewById(R.id.layout_artist_list);
    }

    @Override
    protected int bindLayout() {
        return R.layout.area_recommend_artist;
    }

    @Override
    public void setData(List<ArtistModel> data) {

        // A null or empty list keeps the earlier artists, but the adapter below is still rebuilt
        // over them.
        if(data != null && data.size()>0){
            mData.clear();
            mData.addAll(data);
        }
        mArtistLayout.setAdapter(mAdapter = new CommonAdapter<ArtistModel>(getContext(),R.layout.item_artist_shell,mData) {
                    @Override
                    protected void convert(ViewHolder holder, ArtistModel artistModel, int position) {
                        // The convert view itself is cast, so the root of item_artist_shell must
                        // be an ItemRecommendArtistArea; that cell binds its own texts, image and
                        // click.
                        ItemRecommendArtistArea itemRecommendArtistArea = (ItemRecommendArtistArea) holder.getConvertView();
                        itemRecommendArtistArea.setData(artistModel);
            }
        });
    }
}
