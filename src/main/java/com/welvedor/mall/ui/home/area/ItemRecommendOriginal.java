/*
 * Fills one recommended original-work cell with picture, name, formatted price and a status icon,
 * binding the same CommodityModel fields in the same way as the product cell but with its own
 * layout.
 */
package com.welvedor.mall.ui.home.area;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.GlideUtils;

/**
 * 推荐原创作品
 */

public class ItemRecommendOriginal extends BaseRelativeLayout<CommodityModel> {

    private ImageView mIvBg;
    private TextView mTvName;
    private TextView mTvPrice;
    /**
     * Visible only when is_sell equals 1.
     */
    private ImageView mIvStatus;

    public ItemRecommendOriginal(Context context) {
        super(context);
    }

    public ItemRecommendOriginal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemRecommendOriginal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mIvBg = (ImageView) findViewById(R.id.iv_bg);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mIvStatus = (ImageView) findViewById(R.id.iv_status);
    }

    @Override
    public void setData(CommodityModel data) {

        GlideUtils.loadDefaultImage(getContext(),data.picture,mIvBg);

        // An empty name is cleared, so a reused cell does not keep a stale name.
        if(!TextUtils.isEmpty(data.name)){
            mTvName.setText(data.name);
        }else{
            mTvName.setText("");
        }
        // The price text comes from CodeUtils.formatAmountUnit applied to the raw price.
        mTvPrice.setText(CodeUtils.formatAmountUnit(data.price));

        // Both branches set visibility, so a reused cell never keeps an earlier item's icon state:
        // is_sell 1 shows the icon, while 0 or any other value removes it with GONE.
        if(data.is_sell == 1){
            mIvStatus.setVisibility(VISIBLE);
        }else {
            mIvStatus.setVisibility(GONE);
        }
    }

    @Override
    protected int bindLayout() {
        // Only the layout differs from the product cell; every id looked up in initView has to
        // exist in this layout.
        return R.layout.item_recommend_original;
    }
}
