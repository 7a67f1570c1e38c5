/*
 * Runs an auto-playing image carousel of banner models and opens a web page for a tapped slide.
 * initView configures and starts the carousel once and creates an empty mData. setData copies a
 * non-empty list into mData and hands it to the carousel, which calls displayImage for each
 * element. OnBannerClick indexes that same list, so a click position matches the model shown on
 * that slide.
 */
package com.welvedor.mall.ui.home.area;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.WebActivity;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.model.BannerModel;
import com.welvedor.mall.utils.GlideUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 */
public class BannerArea extends BaseRelativeLayout<List<BannerModel>> implements ImageLoaderInterface, OnBannerListener , ViewPager.OnPageChangeListener {
    private Banner mBanner;
    /**
     * The list the carousel was last updated with; it is only ever cleared and refilled, so its
     * reference stays the same after initView.
     */
    private List<BannerModel> mData;
    private int position;

    public BannerArea(Context context) {
        super(context);
    }

    public BannerArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mBanner = (Banner) findViewById(R.id.banner);

        //设置banner样式
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        mBanner.setImageLoader(this);
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        mBanner.isAutoPlay(true);
        //设置轮播时间
        mBanner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.setOnBannerListener(this);
        mBanner.setOnPageChangeListener(this);
        mBanner.start();
        mData = new ArrayList<>();
    }

    @Override
    public void setData(List<BannerModel> data) {

        // A null or empty list is ignored, so the previous slides stay on screen.
        if (data != null && data.size() > 0) {
            mData.clear();
            mData.addAll(data);
            mBanner.update(mData);
        }
    }

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        // The carousel passes back each element of the list given to update, so this cast holds
        // only while update is fed lists of BannerModel.
        GlideUtils.loadBannerImage(context, ((BannerModel) path).img_url, ((ImageView) imageView));
    }

    @Override
    public View createImageView(Context context) {
        return null;
    }

    @Override
    public void OnBannerClick(int position) {

        // A slide without a redirect URL does nothing; one without a title opens the page with a
        // fixed fallback title.
        if(!TextUtils.isEmpty(mData.get(position).redirect_url)) {
            if(!TextUtils.isEmpty(mData.get(position).title))
                WebActivity.open(getContext(), mData.get(position).title, mData.get(position).redirect_url);
            else
                WebActivity.open(getContext(),"详情", mData.get(position).redirect_url);
        }
    }

    public void upDataView() {

        // Pushes the current list to the carousel again without changing its contents.
        if (mData != null) {
            mBanner.update(mData);
        }
    }


    public int getViewHeight() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_banner);
        //注意：wrap_content 模式下获取高或宽必须先调用 measure
        layout.measure(0, 0);
        return layout.getMeasuredHeight();
    }

    @Override
    protected int bindLayout() {
        return R.layout.area_banner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
