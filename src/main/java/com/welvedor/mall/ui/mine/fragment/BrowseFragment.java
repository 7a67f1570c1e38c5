/*
 * Shows the user's browse history as pages of BrowseModel groups from userBrowse, each drawn by an
 * ItemBrowseArea. The fragment is registered on the default EventBus from initData until
 * onDestroyView. While registered, an EventDeleteMyCommodity removes the matching goods from the
 * groups on the main thread, drops groups left empty, and refreshes the list, showing the empty
 * view once nothing remains.
 */
package com.welvedor.mall.ui.mine.fragment;

import android.text.TextUtils;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.fragment.BaseListDefaultFragment;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.event.EventDeleteMyCommodity;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.BrowseListModel;
import com.welvedor.mall.model.BrowseModel;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.ui.mine.area.ItemBrowseArea;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowseFragment extends BaseListDefaultFragment<BrowseModel>{


    /**
     * The row's root view is cast to ItemBrowseArea, so item_brow_shell must have that view as its
     * root.
     */
    @Override
    protected void bindItemData(ViewHolder holder, BrowseModel browseModel, int position) {
        ((ItemBrowseArea) holder.getConvertView()).setData(browseModel);
    }

    @Override
    public void loadData() {
        ApiWrapper.getApiService().userBrowse(SpUtils.getToken(),mCurrentPage).compose(new DefaultTransformer<BaseMode<BrowseListModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<BrowseListModel>>(getContext(),true){
                    @Override
                    public void onNext(BaseMode<BrowseListModel> pageModelBaseMode) {
                        // On code 200, data.sum is stored as mTotalPage before the page is
                        // appended; other codes go to the default LoadingSubscriber handling.
                        if (pageModelBaseMode.code==200) {
                            mTotalPage = pageModelBaseMode.data.sum;
                            addData(pageModelBaseMode.data.content);
                        }else{
                            super.onNext(pageModelBaseMode);
                        }
                    }
                });
    }

    @Override
    public void initData() {
        // Registration here is paired with the unregister in onDestroyView, so delete events only
        // reach this fragment while its view exists.
        super.initData();
        //注册订阅者
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //反注册事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int bindItemView() {
        return R.layout.item_brow_shell;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteMessage(EventDeleteMyCommodity deleteMyCommodity) {
        CommodityModel commodityModel = deleteMyCommodity.mCommodityModel;
        // Removes at most one item per group whose goods_id matches. Groups already empty, or
        // emptied by this pass, are dropped, and i-- re-checks the element that shifted into index i.
        for(int i = 0 ;i<mData.size();i++){
            // Example: mData is [A{x}, B{x, y}] and x is deleted. At i=0, x leaves A, A is now
            // empty and is removed, and i becomes -1 then 0. B is now at 0 and loses x, which
            // leaves B{y}.
            if(mData.get(i).items!=null&&mData.get(i).items.size()>0){
                for(int j = 0 ;j<mData.get(i).items.size(); j++){
                    if(TextUtils.equals(commodityModel.goods_id,mData.get(i).items.get(j).goods_id)){
                        mData.get(i).items.remove(j);
                        if (mData.get(i).items.size() <= 0) {
                            mData.remove(i);
                            i--;
                        }
                        break;
                    }
                }
            }else {
                mData.remove(i);
                i--;
            }
        }

        // Shows the empty view once the last group has been removed.
        if(mData.size()<=0){
            setEmptyView();
        }

        // Refreshes even when no goods_id matched, because empty groups may still have been
        // dropped.
        notifyDataSetChanged();

    }
}
