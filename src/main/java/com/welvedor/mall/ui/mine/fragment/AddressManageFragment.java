/*
 * Shows a paged list of the user's saved addresses, fetched ten per page from address_list with
 * the stored token. It serves two uses: with the "TYPE" argument equal to "TYPE_FILLORDER" it acts
 * as a picker, so tapping a row posts that AddressModel on the default EventBus and finishes the
 * host activity; otherwise a row tap, like the edit icon, opens NewaddSiteActivity with "2" and
 * the address id. The list is fetched again on every onResume. A picker that is destroyed with an
 * empty list posts a blank AddressModel.
 */
package com.welvedor.mall.ui.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.fragment.BaseListFragment;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.AddressManageModel;
import com.welvedor.mall.model.AddressModel;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.ui.mine.activity.NewaddSiteActivity;
import com.welvedor.mall.utils.UIUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class AddressManageFragment extends BaseListFragment<AddressModel> implements BaseListFragment.OnItemListener<AddressModel> {
    public static AddressManageFragment getInstance() {
        return new AddressManageFragment();
    }

    /**
     * Stores type under "TYPE", the key that itemClickListener and onDestroy read to detect picker
     * mode.
     */
    public static AddressManageFragment getInstance(String type) {
        AddressManageFragment fragment =  new AddressManageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TYPE",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        setBackgroundColor(UIUtils.getIdColor(R.color.white));
    }

    @Override
    public int bindItemView() {
        return R.layout.fragment_addressmanage_item;
    }

    @Override
    protected void bindItemData(ViewHolder holder, final AddressModel addressModel, int position) {
        TextView tvName = ((TextView) holder.getView(R.id.addressitem_name));
        TextView tvPhone = ((TextView) holder.getView(R.id.addressitem_phone));
        TextView tvCity = ((TextView) holder.getView(R.id.addressitem_city));
        TextView tvDefault = ((TextView) holder.getView(R.id.addressitem_defult));
        tvName.setText(addressModel.name);
        tvPhone.setText(addressModel.phone);
        tvCity.setText(addressModel.region+addressModel.address);
        // Only 1 shows the default badge and only 0 hides it; any other value leaves whatever
        // visibility the reused holder already had.
        if(addressModel.is_default==1){
            tvDefault.setVisibility(View.VISIBLE);
        }else if(addressModel.is_default==0){
            tvDefault.setVisibility(View.GONE);
        }
        holder.getView(R.id.iv_itemAddress_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewaddSiteActivity.start(getActivity(),"2", addressModel.id);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, so edits made in NewaddSiteActivity are requested again when
        // the user comes back.
        getDateList();
    }

    @Override
    public void loadData() {
        getDateList();
    }

    private void getDateList() {

        // Page number and page size are sent as strings, with the size fixed at 10.
        ApiWrapper.getApiService().address_list(SpUtils.getToken(), mCurrentPage + "", 10 + "").compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<AddressManageModel>>(getActivity(), true) {
                    @Override
                    public void onNext(BaseMode<AddressManageModel> addressMode) {
                        // On code 200 the page content is appended and data.sum becomes
                        // mTotalPage; any other code goes to LoadingSubscriber's own onNext.
                        if (addressMode.code == 200) {
                            AddressManageFragment.this.addData(addressMode.data.content);

                                mTotalPage = addressMode.data.sum;
                        } else {
                            super.onNext(addressMode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        // Runs on each fetch and always registers this fragment as the row listener.
        setOnItemListener(this);

    }

    @Override
    public void itemClickListener(View view, RecyclerView.ViewHolder viewHolder, int position, AddressModel model) {

        // getArguments() is null after the no-argument getInstance(), so that instance always
        // takes the edit branch.
        if(getArguments()!=null&& TextUtils.equals(getArguments().getString("TYPE"),"TYPE_FILLORDER")){
            sendChooseMessage(model);
            getActivity().finish();
        }else {
                NewaddSiteActivity.start(getActivity(), "2", model.id);
        }
    }

    /**
     * 发送选中的地址
     * @param model 选中的地址
     */
    public void sendChooseMessage(AddressModel model){
        EventBus.getDefault().post(model);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only in picker mode with no loaded addresses (mData null or empty) is a new, empty
        // AddressModel posted, so the screen waiting for a choice still receives an event.
        if((mData==null||mData.size()<1)&&getArguments()!=null&& TextUtils.equals(getArguments().getString("TYPE"),"TYPE_FILLORDER")){
            sendChooseMessage(new AddressModel());
        }
    }
}
