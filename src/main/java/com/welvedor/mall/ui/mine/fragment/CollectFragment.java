/*
 * Shows the user's favourites as pages of CommodityModel from userCollect, each row an
 * ItemCollectArea that is given its model, position and TYPE_COLLECT. The fragment is registered
 * on the default EventBus from initData until onDestroyView. An EventDeleteMyCommodity removes the
 * carried model from the list and refreshes it, showing the empty view when the list becomes
 * empty.
 */
package com.welvedor.mall.ui.mine.fragment;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.fragment.BaseListDefaultFragment;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.event.EventDeleteMyCommodity;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.CollectMode;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.ui.mine.area.ItemCollectArea;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectFragment extends BaseListDefaultFragment<CommodityModel>{


    public static CollectFragment getInsance(){
        return new CollectFragment();
    }

    @Override
    protected void bindItemData(ViewHolder holder, CommodityModel collectModel, int position) {
        ItemCollectArea itemCollectArea = (ItemCollectArea) holder.getConvertView();
        itemCollectArea.setData(collectModel);
        itemCollectArea.setPosition(position);
        // Sets the row type so the shared ItemCollectArea behaves as a favourites row;
        // TYPE_COLLECT is read through the instance.
        itemCollectArea.setType(itemCollectArea.TYPE_COLLECT);
    }

    @Override
    public void loadData() {
        ApiWrapper.getApiService().userCollect(SpUtils.getToken(),mCurrentPage).compose(new DefaultTransformer<BaseMode<CollectMode>>())
                .subscribe(new LoadingSubscriber<BaseMode<CollectMode>>(getContext(),true){
                    @Override
                    public void onNext(BaseMode<CollectMode> collectModelBaseMode) {
                        // On code 200, data.sum becomes mTotalPage and the content is appended;
                        // other codes use LoadingSubscriber's default onNext.
                        if (collectModelBaseMode.code==200) {
                            mTotalPage = collectModelBaseMode.data.sum;
                            addData(collectModelBaseMode.data.content);
                        }else{
                            super.onNext(collectModelBaseMode);
                        }
                    }
                });
    }

    @Override
    public void initData() {
        super.initData();
        //注册订阅者
        EventBus.getDefault().register(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollect(EventDeleteMyCommodity deleteMyCommodity) {
        // List.remove(Object) removes only the first element that equals the event's model; with
        // no match the list is unchanged but is still refreshed.
        mData.remove(deleteMyCommodity.mCommodityModel);
        // An empty list after the removal switches to the empty view before the refresh.
        if(mData.size()<=0){
            setEmptyView();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //反注册事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int bindItemView() {
        return R.layout.item_collect_shell;
    }
}
