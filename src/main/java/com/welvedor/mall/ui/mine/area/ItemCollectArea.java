/*
 * Draws one product row for the collection or browse-history lists, inside a SwipeMenuLayout set
 * for left swipe that holds a delete button. setData stores the product and fills the name, an
 * info line, the price and the thumbnail, and the owning list calls setPosition and setType after
 * each bind. Tapping the row opens the product detail. The delete button calls the server to
 * remove either the collection entry or the browse record, depending on mType, and on success
 * posts an EventDeleteMyCommodity carrying the product so listeners can drop it.
 */
package com.welvedor.mall.ui.mine.area;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.event.EventDeleteMyCommodity;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.ui.home.activity.CommodityDetailActivity;
import com.welvedor.mall.ui.widgets.SwipeMenuLayout;
import com.welvedor.mall.ui.widgets.UnitAmountTextView;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.GlideUtils;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

public class ItemCollectArea extends BaseRelativeLayout<CommodityModel> implements View.OnClickListener {
    private CommodityModel mCommodityModel;
    private TextView mTvInfo, mTvName, mTvDel;
    private UnitAmountTextView mTvPrice;
    private ImageView mIvImg;
    private SwipeMenuLayout mSwipeMenuLayout;

    /**
     * 当前类型 可能是收藏或者是浏览，不同的类型，点击效果不一致
     */
    public int mType;
    /**
     * mType starts at 0, equal to TYPE_COLLECT, so a row whose setType is never called deletes
     * from the collection.
     */
    public final int TYPE_COLLECT = 0;//收藏
    public final int TYPE_BROWSE = 1;//浏览

    public ItemCollectArea(Context context) {
        super(context);
    }

    public ItemCollectArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCollectArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mSwipeMenuLayout = (SwipeMenuLayout) findViewById(R.id.swipeMenuLayout);
        mSwipeMenuLayout.setIos(false)
                .setLeftSwipe(true);
        findViewById(R.id.tv_collect_del).setOnClickListener(this);
        mIvImg = (ImageView) findViewById(R.id.iv_itemCollect_img);
        mTvName = (TextView) findViewById(R.id.tv_itemCollect_name);
        mTvInfo = (TextView) findViewById(R.id.tv_itemCollect_info);
        mTvPrice = (UnitAmountTextView) findViewById(R.id.tv_itemCollect_price);
        findViewById(R.id.layout_item_collect).setOnClickListener(this);
    }

    @Override
    public void setData(CommodityModel commodityModel) {
        mCommodityModel = commodityModel;

        // An empty name is cleared, so a view reused for another product shows no earlier name.
        if (!TextUtils.isEmpty(commodityModel.goods_name)){
            mTvName.setText(commodityModel.goods_name);
        }else{
            mTvName.setText("");
        }
        // The info line joins artist name, size and type name, with two spaces between each.
        mTvInfo.setText(commodityModel.artist_name + "  " + commodityModel.size + "  " + commodityModel.type_name);
        // The price goes through Double.valueOf and CodeUtils.formatAmount2String before it
        // reaches the amount view.
        mTvPrice.setTvAmount(CodeUtils.formatAmount2String(Double.valueOf(commodityModel.price)));
        GlideUtils.loadDefaultImage(getContext(), commodityModel.thumb, mIvImg);
    }

    public void setPosition(int position) {
        // The first row hides view_line and later rows show it; both branches set visibility
        // explicitly because a reused view may carry the other state.
        if (position == 0) {
            findViewById(R.id.view_line).setVisibility(GONE);
        } else {
            findViewById(R.id.view_line).setVisibility(VISIBLE);
        }
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Uses the product from the most recent setData, so a reused view opens the product it
            // currently shows.
            case R.id.layout_item_collect:
                CommodityDetailActivity.open(getContext(), mCommodityModel.goods_id);
                break;
            // Any mType other than the two constants makes this button do nothing.
            case R.id.tv_collect_del:
                //需要判断浏览历史和收藏两个页面
                if (mType == TYPE_COLLECT) {
                    onDelCollect();
                } else if (mType == TYPE_BROWSE) {
                    onDelBrowse();
                }

                break;
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.item_collect;
    }

    public void onDelCollect() {
        // Removes the collection entry by goods_id, sending the stored token and the fixed value
        // 2. A 200 response posts the deletion event, and any other code is passed to
        // LoadingSubscriber's own onNext.
        ApiWrapper.getApiService()
                .commodityCollect(SpUtils.getToken(),
                        mCommodityModel.goods_id, 2)
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(getContext(), false) {
                    @Override
                    public void onNext(BaseMode mode) {
                        if (mode.code == 200) {
                            EventBus.getDefault().post(new EventDeleteMyCommodity(mCommodityModel));
                        } else {
                            super.onNext(mode);
                        }
                    }
                });
    }

    public void onDelBrowse() {
        // Browse records are deleted by the model's id rather than its goods_id. On a 200 response
        // a confirmation toast shows before the same deletion event is posted.
        ApiWrapper.getApiService()
                .deleteBrowse(SpUtils.getToken(), mCommodityModel.id)
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(getContext(), false) {
                    @Override
                    public void onNext(BaseMode mode) {
                        if (mode.code == 200) {
                            ToastUtils.showToast(UIUtils.getIdString(R.string.browse_delete));
                            EventBus.getDefault().post(new EventDeleteMyCommodity(mCommodityModel));
                        } else {
                            super.onNext(mode);
                        }
                    }
                });
    }

}
