/*
 * A two-column staggered list of commodities, filled page by page from one of three server
 * endpoints chosen by the "TYPE" argument that getInstance stores. loadData reads that type and
 * starts the matching request for the base list's mCurrentPage. On a 200 reply the request stores
 * last_page in mTotalPage and passes the page's items to addData, and bindItemData then fills each
 * row's ItemCommodityArea. Errors and non-200 replies go to the subscriber's default handling,
 * then finishRefreshAndLoadMore is called. Tapping a row opens the detail screen for that item's
 * goods_id.
 */
package com.welvedor.mall.ui.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.fragment.BaseListFragment;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.CommodityListModel;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.ui.artist.area.ItemCommodityArea;
import com.welvedor.mall.ui.home.activity.CommodityDetailActivity;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommodityListFragment extends BaseListFragment<CommodityModel> implements  BaseListFragment.OnItemListener{

    private List<CommodityModel> mData = new ArrayList<>();

    /**
     * Stores the artist id under "ID" next to the type. Of all the branches in loadData, only the
     * "TYPE_ARTIST" branch reads "ID", so this is the overload to use for an artist's list.
     */
    public static CommodityListFragment getInstance(String artistId, String type){
        CommodityListFragment fragment = new CommodityListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ID",artistId);
        bundle.putString("TYPE",type);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Leaves "ID" unset. If this overload were paired with "TYPE_ARTIST", Bundle.getString would
     * return null and getArtistData would send a null id.
     */
    public static CommodityListFragment getInstance(String type){
        CommodityListFragment fragment = new CommodityListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TYPE",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindItemData(ViewHolder holder, CommodityModel commodityModel, int position) {
        // The cast requires item_commodity_shells to have an ItemCommodityArea as its root view.
        // Any other root throws ClassCastException here.
        ItemCommodityArea itemCommodityArea = (ItemCommodityArea) holder.getConvertView();
        itemCommodityArea.setData(commodityModel);
    }

    @Override
    public void loadData() {
        // getArguments() is null unless the fragment was built through getInstance, so other
        // construction paths fail here.
        String type = getArguments().getString("TYPE");
        if(TextUtils.equals(type,"TYPE_ARTIST")){
            // Pull-to-refresh is switched off only for the artist list. The other types keep
            // whatever the base class configured.
            mSmartRefreshLayout.setEnableRefresh(false);
            getArtistData();
        }else if(TextUtils.equals(type,"TYPE_ORIGINAL")){
            getOriginalData();
        }else if(TextUtils.equals(type,"TYPE_RECOMMEND")){
            getCommodityData();
        }else if(TextUtils.equals(type,"TYPE_COMMODITY_REOMMEND")){
            // no list is loaded for this type
        }
        // The item listener is set on every loadData call, after the request has started, for
        // every type, including the one that loads nothing.
        setOnItemListener(this);
    }


    private void getArtistData() {
        String id = getArguments().getString("ID");

        // mCurrentPage belongs to the base list. The request asks for that page of the given
        // artist's goods.
        ApiWrapper.getApiService().artistCommodityList(mCurrentPage,id)
                .compose(new DefaultTransformer<BaseMode<CommodityListModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<CommodityListModel>>(getContext(),true) {
                    @Override
                    public void onNext(BaseMode<CommodityListModel> response) {
                        // A non-200 code leaves the list and page count untouched and goes to the
                        // base subscriber's handling; the load-more indicator is closed.
                        if(response.code == 200){
                            // The server's last_page replaces mTotalPage on every successful page.
                            // For example, a reply to page 1 with last_page 3 sets mTotalPage to
                            // 3.
                            mTotalPage = response.data.last_page;
                            addData(response.data.data);
                        }else{
                            super.onNext(response);
                            finishRefreshAndLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first. The indicators are then
                        // closed so the list does not stay in a loading state.
                        super.onError(e);
                        finishRefreshAndLoadMore();
                    }
                });
    }
    /*
    * 商品推荐列表
    *
    * */
    private void getCommodityData() {
        // Same handling as the artist list, but no id is sent and refresh stays enabled.
        ApiWrapper.getApiService().recommendList(mCurrentPage)
                .compose(new DefaultTransformer<BaseMode<CommodityListModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<CommodityListModel>>(getContext(),true) {
                    @Override
                    public void onNext(BaseMode<CommodityListModel> response) {
                        if(response.code == 200){
                            mTotalPage = response.data.last_page;
                            addData(response.data.data);
                        }else{
                            super.onNext(response);
                            finishRefreshAndLoadMore();
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        finishRefreshAndLoadMore();
                    }
                });
    }

    /*
     * 原创新品列表
     * */
    public void getOriginalData() {
        // Same request and reply handling as the other two lists, against the original-goods
        // endpoint.
        ApiWrapper.getApiService().originalList(mCurrentPage)
                .compose(new DefaultTransformer<BaseMode<CommodityListModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<CommodityListModel>>(getContext(),true) {
                    @Override
                    public void onNext(BaseMode<CommodityListModel> response) {
                        if(response.code == 200){
                            mTotalPage = response.data.last_page;
                            addData(response.data.data);
                        }else{
                            super.onNext(response);
                            finishRefreshAndLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        finishRefreshAndLoadMore();
                    }
                });
    }




    @Override
    public RecyclerView.LayoutManager bindLayoutManager() {
        // Two columns, scrolling vertically; item heights may differ per column.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setAnimation(null);
        // setPadding takes pixels, so the container gets 8 px on the left and right, not 8 dp.
        mFrameLayout.setPadding(8,0,8,0);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // On every scroll-state change the layout recomputes which column each item
                // belongs to, so items can be re-laid out across the two columns.
                layoutManager.invalidateSpanAssignments();
            }

        });
        return  layoutManager;
    }

    @Override
    public void itemClickListener(View view, RecyclerView.ViewHolder holder, int position, Object data) {
        // data is the row's CommodityModel. Only its goods_id is passed to the detail screen.
        CommodityDetailActivity.open(getContext(),((CommodityModel)data).goods_id);

    }

    @Override
    public int bindItemView() {
        // The root of this layout must be an ItemCommodityArea, as bindItemData's cast requires.
        return R.layout.item_commodity_shells;
    }
}
