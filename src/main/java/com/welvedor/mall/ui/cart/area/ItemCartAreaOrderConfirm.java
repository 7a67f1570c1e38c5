/*
 * Shows one cart item as a row on the order confirm screen, with its selection box, thumbnail,
 * name, box and install-fee line, details and price. setData copies a CommodityModel into the
 * views and keeps the model. A tap on the checkbox sends a cart-choose request for that model's id
 * and, on success, posts EventCartChange for other screens to refresh. setData must run before any
 * tap, since the request reads the stored model; setPosition and isShowCheckbox change only the
 * divider and the checkbox.
 */
package com.welvedor.mall.ui.cart.area;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.event.EventCartChange;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.ui.widgets.UnitAmountTextView;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.GlideUtils;
import com.welvedor.mall.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车中的商品展示
 */
public class ItemCartAreaOrderConfirm extends BaseRelativeLayout<CommodityModel> implements View.OnClickListener{

    private View mLine;
    private CheckBox mCheckBox;
    private ImageView mIvImg;
    private TextView mTvName;
    private TextView mTvInfo;
    private UnitAmountTextView mTvPrice;
    /**
     * Model from the last setData call; onChooseCommodity reads its id, so it must be set before
     * the checkbox can be tapped.
     */
    private CommodityModel mCommodityModel;

    private RelativeLayout rl_install_fee;
    /**
     * Name and price views of the install-fee line, filled from the model's box fields in setData.
     */
    private TextView tv_install_fee_name;
    private TextView tv_install_fee_price;

    public ItemCartAreaOrderConfirm(Context context) {
        super(context);
    }

    public ItemCartAreaOrderConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCartAreaOrderConfirm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int bindLayout() {
        return R.layout.item_cart;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mLine = findViewById(R.id.view_itemCart_line);
        mCheckBox = (CheckBox) findViewById(R.id.cb_itemCart_choose);
        mIvImg = (ImageView) findViewById(R.id.iv_itemCart_img);
        mTvName = (TextView) findViewById(R.id.tv_itemCart_name);
        mTvInfo = (TextView) findViewById(R.id.tv_itemCart_info);
        mTvPrice = (UnitAmountTextView) findViewById(R.id.tv_itemCart_price);
        rl_install_fee = (RelativeLayout) findViewById(R.id.rl_install_fee);
        tv_install_fee_name = (TextView) findViewById(R.id.tv_install_fee_name);
        tv_install_fee_price = (TextView) findViewById(R.id.tv_install_fee_price);

        // Only the checkbox reacts to taps; the row's selection is changed through the server
        // request, not locally.
        mCheckBox.setOnClickListener(this);

    }

    @Override
    public void setData(CommodityModel model) {
        mCommodityModel = model;
        // Any nonzero is_selected shows as checked; only 0 means unselected.
        mCheckBox.setChecked(model.is_selected != 0 );
        GlideUtils.loadDefaultImage(getContext(), model.thumb, mIvImg);
        // An empty or null name is cleared, so a reused row shows no earlier name.
        if (!TextUtils.isEmpty(model.goods_name)) {
            mTvName.setText(model.goods_name);
        } else {
            mTvName.setText("");
        }

        // A box_id of "0" means the item has no box, so a fixed suffix replaces the box name; a
        // null box_id takes the else branch.
        if (TextUtils.equals(model.box_id,"0")){
            tv_install_fee_name.setText( (UIUtils.getIdString(R.string.cart_box) ) + "不装裱");
            // The price is hidden here and shown again in the else branch, which matters when one
            // view is bound to different items.
            tv_install_fee_price.setVisibility(GONE);
        }else{
            tv_install_fee_name.setText( (UIUtils.getIdString(R.string.cart_box) )  + model.box_name);
            tv_install_fee_price.setVisibility(VISIBLE);
            // A null box_price shows as a zero amount; otherwise the string is parsed, so "120.5"
            // becomes 120.5 before formatAmountUnit formats it.
            if(model.box_price == null){
                tv_install_fee_price.setText(CodeUtils.formatAmountUnit(0.00));
            }else{
                tv_install_fee_price.setText(CodeUtils.formatAmountUnit(Double.valueOf(model.box_price)));
            }
        }

        // Artist, size and type are joined with four spaces into one line.
        mTvInfo.setText(model.artist_name + "    " + model.size + "    " + model.type_name);
        // The goods_price string is parsed to a double for the amount view.
        mTvPrice.setTvAmount(Double.valueOf(model.goods_price));
    }

    public void isShowCheckbox(boolean flag){
        mCheckBox.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setPosition(int position){
        // The first row hides its divider so the list does not start with a separator line.
        if(position == 0){
            mLine.setVisibility(GONE);
        }else{
            mLine.setVisibility(VISIBLE);
        }
    }
    public void onChooseCommodity() {
        // Sends the stored token and this item's id; the row does not update itself, and the
        // change reaches the screen only through the event posted on success.
        ApiWrapper.getApiService().cartChoose(SpUtils.getToken(), mCommodityModel.id)
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(getContext(), false) {
                    @Override
                    public void onNext(BaseMode baseMode) {
                        // Posted only in onNext, so a failed request leaves the cart unrefreshed.
                        EventBus.getDefault().post(new EventCartChange());
                    }
                });
    }
    @Override
    public void onClick(View v) {
        onChooseCommodity();
    }


}
