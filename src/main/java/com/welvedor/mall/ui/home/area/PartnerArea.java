/*
 * Shows a fixed three-column grid of partner logos built from nine bundled drawables. The grid and
 * its adapter are set up once in initView and setData does nothing, so the PartnerModel list
 * passed in has no effect on what is shown.
 */
package com.welvedor.mall.ui.home.area;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.model.PartnerModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 合作伙伴
 */
public class PartnerArea extends BaseRelativeLayout<List<PartnerModel>> {

    private RecyclerView mRecyclerView;
    /**
     * Drawable resource ids, one per grid cell.
     */
    private List<Integer> mData;

    public PartnerArea(Context context) {
        super(context);
    }

    public PartnerArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartnerArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mRecyclerView = (RecyclerView) findViewById(R.id.partner);

        // Three columns over nine logos gives three full rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));

        mData=new ArrayList<>();
        // Arrays.asList returns a fixed-size list, so adding or removing logos means editing this
        // call.
        mData = Arrays.asList(R.drawable.zyms01,R.drawable.tjme02,R.drawable.qhms03,R.drawable.lxms04
                ,R.drawable.zgms05,R.drawable.xams06,R.drawable.hbms07
                ,R.drawable.gzms08,R.drawable.scms09);

        mRecyclerView.setAdapter(new CommonAdapter<Integer>(getContext(),R.layout.item_partner,mData) {
            @Override
            protected void convert(ViewHolder holder, Integer integer, int position) {
                ImageView iv = (ImageView)holder.getView(R.id.iv_partner);
                // position indexes mData, the same list the adapter was built with, so each cell
                // shows the logo at its own position.
                iv.setImageResource(mData.get(position));
            }
        });
    }

    @Override
    public void setData(List<PartnerModel> data) {
    }

    @Override
    protected int bindLayout() {
        return R.layout.area_partner;
    }
}
