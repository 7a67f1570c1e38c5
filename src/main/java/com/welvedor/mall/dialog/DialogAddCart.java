/*
 * Bottom-anchored dialog that lets the user pick one box option from a three-column grid and shows
 * that option's image and its price plus the commodity amount. Tapping an unselected cell posts
 * its BoxModel on the default EventBus, and this dialog's own main-thread subscriber then marks
 * only the matching box_id as checked, redraws the grid and updates the price, image and mBoxId.
 * Confirm hands mBoxId to the listener and dismisses. setFrameData and setCommodityAmount have to
 * be called before setData runs, because setData reads mData and the price display adds
 * mCommodityAmount.
 */
package com.welvedor.mall.dialog;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.welvedor.mall.R;
import com.welvedor.mall.model.BoxModel;
import com.welvedor.mall.ui.widgets.UnitAmountTextView;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.GlideUtils;
import com.welvedor.mall.utils.UIUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 加入购物车
 */

public class DialogAddCart extends BaseFragmentDialog implements View.OnClickListener {
    /**
     * Receives the chosen box id on confirm; when null, confirm only dismisses.
     */
    private DialogAddCartListener mDialogAddCartListener;
    private RecyclerView mRecyclerView;
    /**
     * List built by setFrameData; it holds the caller's BoxModel objects, so the isChecked flags
     * set in onChooseMessage change those same objects.
     */
    private List<BoxModel> mData;
    private CommonAdapter mAdapter;
    private UnitAmountTextView mTvPrice;

    /**
     * Added to the selected box price to form the displayed total; stays 0 if setCommodityAmount
     * is never called.
     */
    private double mCommodityAmount;//wupinjiage
    private ImageView mIvImg;
    /**
     * box_id of the option currently shown, set by setInfoData and sent by confirm.
     */
    private String mBoxId;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registration lets onChooseMessage receive the posts from item clicks; onDestroy
        // unregisters so the subscriber does not outlive the dialog.
        EventBus.getDefault().register(this);
        mRecyclerView = view.findViewById(R.id.rv_frameList);
        mTvPrice = view.findViewById(R.id.tv_price);
        mTvPrice.setUntiSize(13);
        mTvPrice.setAmountSize(18);
        mIvImg = view.findViewById(R.id.iv_img);
    }

    public void setCommodityAmount(double mCommodityAmount) {
        this.mCommodityAmount = mCommodityAmount;
    }


    @Override
    protected int setAnimation() {
        return 0;
    }

    @Override
    protected int setGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int bindView() {
        return R.layout.dialog_add_cart;
    }

    @Override
    protected void setData() {
        super.setData();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        mAdapter = new CommonAdapter<BoxModel>(getContext(), R.layout.item_filter_price_97, mData) {

            @Override
            protected void convert(ViewHolder holder, BoxModel boxModel, int position) {
                // The item layout's root view is cast to CheckBox, so that layout must have a
                // CheckBox as its root or this throws ClassCastException.
                CheckBox cb = (CheckBox) holder.getConvertView();
                cb.setBackground(UIUtils.getIdDrawable(R.drawable.selector_enabled_f6_df1));
                if (!TextUtils.isEmpty(boxModel.name)) {
                    cb.setText(boxModel.name);
                }
                // The selected box is drawn disabled, which also blocks further taps on it, and
                // gets the disabled-state background plus the lighter text color below.
                if (!boxModel.isChecked) {
                    cb.setEnabled(true);
                } else {
                    cb.setEnabled(false);
                }

                if (cb.isEnabled()) {
                    cb.setTextColor(UIUtils.getIdColor(R.color.color3c));
                } else {
                    cb.setTextColor(UIUtils.getIdColor(R.color.colordc1));
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Taps on the already selected box are ignored, so no event is posted for it.
                if (mData.get(position).isChecked) {
                    return;
                }
                // Selection is not applied here; the posted model comes back through
                // onChooseMessage, which updates flags, grid and price in one place.
                EventBus.getDefault().post(mData.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The first box is shown when the dialog opens; an empty list throws
        // IndexOutOfBoundsException here, and a list never set throws NullPointerException.
        setInfoData(mData.get(0));

    }

    public void setFrameData(List<BoxModel> data) {
        // Each call replaces the list; null input leaves an empty list.
        mData = new ArrayList<>();
        if (null != data) {
            mData.addAll(data);
        }
    }


    @Override
    protected void setListener(View view) {
        super.setListener(view);
        view.findViewById(R.id.iv_finish).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                dismiss();
                break;
            case R.id.tv_confirm:
                if (null != mDialogAddCartListener) {
                    mDialogAddCartListener.onConfirm(mBoxId);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseMessage(BoxModel boxModel) {
        if (boxModel == null) {
            return;
        }
        // Exactly the boxes whose box_id matches get checked, so with three boxes and the second
        // tapped the flags become false, true, false.
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(mData.get(i).box_id, boxModel.box_id)) {
                mData.get(i).isChecked = true;
            } else {
                mData.get(i).isChecked = false;
            }
        }
        mAdapter.notifyDataSetChanged();

        setInfoData(boxModel);
    }

    public void setInfoData(BoxModel boxModel) {
        mBoxId = boxModel.box_id;
        // Total is box price plus commodity amount, e.g. 20.0 plus 99.5 is passed as 119.5 to the
        // formatter.
        mTvPrice.setTvAmount(CodeUtils.formatAmount2String(boxModel.price + mCommodityAmount));
        GlideUtils.loadSizeImage(getContext(), boxModel.img_url, mIvImg, 100, 100);
    }

    public void setDialogAddCartListener(DialogAddCartListener dialogAddCartListener) {
        this.mDialogAddCartListener = dialogAddCartListener;
    }

    public interface DialogAddCartListener {
        void onConfirm(String specificationsID);
    }
}
