/*
 * Drives the home screen: a banner carousel plus a recommendation section (categories, recommended
 * goods, new goods and artists) drawn by HomeDelegate. The banner is fetched when listeners are
 * bound, the recommendations each time the fragment becomes visible to the user, and both again on
 * pull-to-refresh, with load-more disabled. Only the recommendation request ends the refresh
 * animation, whether it succeeds, gets a rejected reply or errors.
 */
package com.welvedor.mall.ui.home.fragment;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welvedor.mall.R;
import com.welvedor.mall.baseui.fragment.BaseFragmentPresenter;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BannerModel;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.HomeRecommendModel;
import com.welvedor.mall.ui.home.delegate.HomeDelegate;

import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragmentPresenter<HomeDelegate> implements OnRefreshListener {

    private boolean isRefresh = true;


    private SmartRefreshLayout mSmartRefreshLayout;

    @Override
    protected Class<HomeDelegate> getDelegateClass() {
        return HomeDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Must be assigned before any recommendation reply arrives, because those callbacks call
        // finishRefresh on it.
        mSmartRefreshLayout = viewDelegate.get(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(this);
        // The banner is fetched once here. After that it is reloaded only by pull-to-refresh, not
        // on each visibility change.
        getBanner();
    }

    @Override
    protected void onUserVisibleLoadData() {
        super.onUserVisibleLoadData();
        // Recommendations are refetched every time the fragment becomes visible to the user.
        getRecommendData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Both requests run in parallel. The spinner closes when the recommendation request
        // finishes, whatever the banner request does.
        getBanner();
        getRecommendData();
    }


    /*
    *
    * 轮播图
    *
    * */
    public void getBanner() {
        ApiWrapper.getApiService().banner()
                .compose(new DefaultTransformer<BaseMode<List<BannerModel>>>())
                .subscribe(new LoadingSubscriber<BaseMode<List<BannerModel>>>(getContext(),false) {
                    @Override
                    public void onNext(BaseMode<List<BannerModel>> response) {
                        // A non-200 banner reply is dropped without calling super.onNext, so it
                        // shows no error and leaves the current banner unchanged.
                        if(response.code == 200){
                            viewDelegate.setBannerData(response.data);
                        }
                    }
                });
    }

    /*
    * 首页商品推荐
    *
    * */
    public void getRecommendData() {
        ApiWrapper.getApiService().homeRecommend()
                .compose(new DefaultTransformer<BaseMode<HomeRecommendModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<HomeRecommendModel>>(getContext(),false) {
                    @Override
                    public void onNext(BaseMode<HomeRecommendModel> response) {
                        // A 200 reply with null data takes the else branch, the same as a failure.
                        if(response.code == 200 && response.data != null){
                            viewDelegate.setCategoryData(response.data.category);
                            viewDelegate.setCommodityData(response.data.recommend_goods);
                            viewDelegate.setOriginalData(response.data.new_goods);
                            viewDelegate.setArtisData(response.data.artists);
                        }else{
                            super.onNext(response);
                        }
                        // finishRefresh runs on both branches so the pull indicator always closes
                        // once a reply arrives.
                        mSmartRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mSmartRefreshLayout.finishRefresh();
                    }
                });
    }

}
