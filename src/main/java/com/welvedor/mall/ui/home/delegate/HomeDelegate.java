/*
 * Builds the home screen from fragment_home. initWidget looks up the category, commodity,
 * original, artist, search and banner areas, and fades the search bar from clear to white as the
 * scroll view moves past the banner. Each setXData copies a non-null list into its own backing
 * list, then passes that list to its area, so a null argument re-renders the previous contents.
 * initWidget must run before any setter, because the setters use the lists and areas it creates.
 * Tapping the search field opens SearchActivity.
 */
package com.welvedor.mall.ui.home.delegate;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BaseDelegate;
import com.welvedor.mall.model.ArtistModel;
import com.welvedor.mall.model.BannerModel;
import com.welvedor.mall.model.CategoryModel;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.ui.home.activity.SearchActivity;
import com.welvedor.mall.ui.home.area.BannerArea;
import com.welvedor.mall.ui.home.area.RecommendArtistArea;
import com.welvedor.mall.ui.home.area.RecommendCategoryArea;
import com.welvedor.mall.ui.home.area.RecommendCommodityArea;
import com.welvedor.mall.ui.home.area.RecommendOriginalArea;
import com.welvedor.mall.ui.home.area.SearchArea;
import com.welvedor.mall.ui.widgets.MyNestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class HomeDelegate extends BaseDelegate implements SearchArea.OnEditTextListener {

    private SearchArea mSearchArea;

    private BannerArea mBannerArea;

    private MyNestedScrollView mScrollView;

    //banner
    private List<BannerModel> mBannerData;

    //Category
    private RecommendCategoryArea mCategoryArea;

    private List<CategoryModel> mCategoryData;

    //CommodityArea
    private RecommendCommodityArea mCommodityArea;

    private List<CommodityModel> mCommodityData;

    //recommendOriginalArea
    private RecommendOriginalArea mOriginalArea;

    private List<CommodityModel> mOriginalData;

    //recommendArtistArea
    private RecommendArtistArea mArtistArea;

    private List<ArtistModel> mArtisData;

    /**
     * Lint treats this method as needing API 23 or higher, so callers on older platforms must
     * guard the call.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initWidget() {
        super.initWidget();

        //分区
        mCategoryData = new ArrayList<>();
        mCategoryArea = get(R.id.home_category);

        //商品区
        mCommodityData = new ArrayList<>();
        mCommodityArea = get(R.id.home_commodity);

        //原创商品
        mOriginalData = new ArrayList<>();
        mOriginalArea = get(R.id.home_original);

        //推荐作者
        mArtisData = new ArrayList<>();
        mArtistArea = get(R.id.home_artist);

        //设置搜索区域完成
        mSearchArea = get(R.id.search_home);
        mSearchArea.isInput(false);
        // Registers this delegate so that a tap on the search field reaches editTextClick below.
        mSearchArea.setOnLayoutListener(this);

        //设置banner数据
        mBannerData = new ArrayList<>();
        mBannerArea = get(R.id.home_banner);
        mScrollView = get(R.id.scrollView_layout);

        mScrollView.setOnScrollChanged(new MyNestedScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {

                // The fade range is the banner height minus the search bar height. For example,
                // with a 500px banner and a 100px bar the range is 400. At t == range this first
                // branch still runs, so the else-if only handles t past the range. A negative t
                // matches neither branch and changes nothing.
                if (t >= 0 && t <= mBannerArea.getViewHeight() - mSearchArea.getViewHeight()) {
                    // Multiplying before dividing keeps integer precision. For example, t=200 over
                    // a 400 range gives 200*255/400 = 127, and t=100 gives 63.
                    int alpha = t * 255 / (mBannerArea.getViewHeight() - mSearchArea.getViewHeight());
                    mSearchArea.getView().setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    // Below 101 opacity the field gets the white background; from 101 upward it
                    // gets the f6 one. In the 400 range example, t=100 (alpha 63) stays white and
                    // t=200 (alpha 127) switches to f6.
                    if (alpha >= 0 && alpha <= 100) {
                        mSearchArea.setEditTextBg(R.drawable.shape_search_white_bg);
                    } else {
                        mSearchArea.setEditTextBg(R.drawable.shape_search_f6_bg);
                    }
                } else if (t >= mBannerArea.getViewHeight() - mSearchArea.getViewHeight()) {
                    // Once scrolled past the banner, the bar is fully opaque and the banner area
                    // is refreshed through upDataView on each such scroll event.
                    mSearchArea.getView().setBackgroundColor(Color.argb(255, 255, 255, 255));
                    mBannerArea.upDataView();
                }
            }
        });

    }

    public void setBannerData(List<BannerModel> data) {
        if (data != null) {
            mBannerData.clear();
            mBannerData.addAll(data);
        }
        mBannerArea.setData(this.mBannerData);
    }

    public void setCategoryData(List<CategoryModel> data) {
        if (data != null) {
            mCategoryData.clear();
            mCategoryData.addAll(data);
        }
        mCategoryArea.setData(mCategoryData);
    }

    public void setCommodityData(List<CommodityModel> data) {
        if (data != null) {
            mCommodityData.clear();
            mCommodityData.addAll(data);
        }
        mCommodityArea.setData(mCommodityData);
    }

    public void setOriginalData(List<CommodityModel> data) {
        if (data != null) {
            mOriginalData.clear();
            mOriginalData.addAll(data);
        }
        mOriginalArea.setData(mOriginalData);
    }

    public void setArtisData(List<ArtistModel> data) {
        if (data != null) {
            mArtisData.clear();
            mArtisData.addAll(data);
        }
        mArtistArea.setData(mArtisData);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void editTextClick() {
        // The string tag tells SearchActivity which screen opened it.
        SearchActivity.open(getActivity(), "TYPE_SEARCH_HOME");
    }

}
