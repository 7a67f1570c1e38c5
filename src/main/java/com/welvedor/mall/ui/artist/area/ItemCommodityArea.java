/*
 * Renders one commodity card: an image, the name, a formatted price and a status icon. initView
 * finds the child views of the item_commodity layout. setData then fills them from a
 * CommodityModel, clearing or hiding anything the model does not supply.
 */
package com.welvedor.mall.ui.artist.area;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.GlideUtils;

public class ItemCommodityArea extends BaseRelativeLayout<CommodityModel> {

    private ImageView mIvIcon;
    private ImageView mIvStatus;
    private TextView mTvName;
    private TextView mTvPrice;

    public ItemCommodityArea(Context context) {
        super(context);
    }

    public ItemCommodityArea(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCommodityArea(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        mIvIcon = (ImageView) findViewById(R.id.iv_commodity_icon);
        mIvStatus = (ImageView) findViewById(R.id.iv_commodity_status);
        mTvName = (TextView) findViewById(R.id.tv_commodity_name);
        mTvPrice = (TextView) findViewById(R.id.tv_commodity_price);
    }

    @Override
    public void setData(CommodityModel data) {
        // Unlike ArtistTopArea, an empty name sets empty text instead of being skipped, so a view
        // given a new model never keeps the previous name.
        if (!TextUtils.isEmpty(data.name)) {
            mTvName.setText(data.name);
        } else {
            mTvName.setText("");
        }
        mTvPrice.setText(CodeUtils.formatAmountUnit(data.price));
        // Only is_sell equal to 1 shows the status icon. 0 or any other value hides it with GONE,
        // which also frees its space in the layout.
        if (data.is_sell == 1){
            mIvStatus.setVisibility(View.VISIBLE);
        }else {
            mIvStatus.setVisibility(View.GONE);
        }
        // The requested size is half the model's picture width and height, truncated by the int
        // cast. For example, a pic_w of 301 gives 150.5, which becomes 150.
        GlideUtils.loadSizeImage(getContext(), data.picture, mIvIcon, (int)(data.pic_w / 2.0), (int)(data.pic_h / 2.0));
    }

    @Override
    protected int bindLayout() {
        return R.layout.item_commodity;
    }
}
