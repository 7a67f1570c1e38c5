/*
 * Shows an artist's detail screen. open starts it with the artist ID as an extra, and
 * bindEvenListener reads that ID, adds a details tab and a works tab to the delegate's pager, then
 * requests the artist's info. On a successful reply the first record fills the header.
 */
package com.welvedor.mall.ui.artist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.ArtistDetailsModel;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.ui.artist.delegate.ArtistDetailDelegate;
import com.welvedor.mall.ui.artist.fragment.ArtistDesFragment;
import com.welvedor.mall.ui.home.fragment.CommodityListFragment;

import java.util.List;

/**
 * description：艺术家详情页
 * ========================================
 */
public class ArtistDetailActivity extends BaseActivityPresenter<ArtistDetailDelegate> {


    private String mArtistID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment manager is handed to the delegate before super.onCreate, so the delegate
        // already holds it when the base creation steps run.
        viewDelegate.setFragmentManager(getSupportFragmentManager());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class<ArtistDetailDelegate> getDelegateClass() {
        return ArtistDetailDelegate.class;
    }

    /**
     * 打开该窗口
     * @param context
     * @param mArtistID     艺术家ID
     */
    public static void open(Context context,String mArtistID){
        Intent intent = new Intent(context,ArtistDetailActivity.class);
        // This key must match the one read in bindEvenListener.
        intent.putExtra("ARTIST_ID", mArtistID);
        context.startActivity(intent);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        // If the activity was started without the extra, the ID is null and is passed on as such
        // to both tabs and the request.
        mArtistID = getIntent().getStringExtra("ARTIST_ID");
        //添加详情和作品
        viewDelegate.addViewPageTab("详情",ArtistDesFragment.getInstance(mArtistID));
        // Tabs appear in the order added: details first, then works.
        viewDelegate.addViewPageTab("作品",CommodityListFragment.getInstance(mArtistID,"TYPE_ARTIST"));
        //加载艺术家数据
        getArtistData();
    }

    /**
     * 获取艺术家信息
     */
    public void getArtistData(){
        ApiWrapper.getApiService().artistInfo(mArtistID)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<List<ArtistDetailsModel>>>(this,true){
                    @Override
                    public void onNext(BaseMode<List<ArtistDetailsModel>> listBaseMode) {
                        // Only code 200 with a non-empty list fills the header, using the first
                        // record; any other reply falls back to the subscriber's default onNext
                        // handling.
                        if(listBaseMode.code==200 && listBaseMode.data.size()>0){
                            viewDelegate.setTopData(listBaseMode.data.get(0));
                        }else
                            super.onNext(listBaseMode);
                    }
                });
    }
}
