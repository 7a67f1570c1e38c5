/*
 * Binds a flat list of order entries into a list through BaseMultiItemQuickAdapter, where each
 * entry's item type picks one of five layouts: a salesperson header, a nickname and order-number
 * row, a goods row, a transparent spacer and a totals row. convert dispatches on the holder's view
 * type. The pageType given at construction changes only how the nickname row shows its badge,
 * background and margins. assemblyPrice builds the styled yen price shared by the goods and totals
 * rows, and the static getRoleIdChangeBg colours a badge by the identity that role_id maps to.
 */
package com.welvedor.mall.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvedor.mall.R;
import com.welvedor.mall.model.OrderListImgModel;
import com.welvedor.mall.ui.mine.activity.DiffIdentityActivity;
import com.welvedor.mall.ui.mine.delegate.MyBussinessDelegate;
import com.welvedor.mall.utils.GlideUtils;
import com.welvedor.mall.utils.UIUtils;

import java.util.List;

public class IDYesImgMultiAdapter extends BaseMultiItemQuickAdapter<OrderListImgModel.ListBean, BaseViewHolder> {
    /**
     * Holds the last list passed to setRefreshData; rendering itself reads the adapter's own data.
     */
    List<OrderListImgModel.ListBean> imgs;

    private Context context;
    private int pageType;

    /**
     * Each item type an entry reports must have been registered here with addItemType before it is
     * bound, so the type numbers below must match those set on the entries.
     */
    public IDYesImgMultiAdapter(Context context, List data, int pageType) {
        super(data);
        this.context = context;
        this.pageType = pageType;
        this.addItemType(2, R.layout.adapter_yes_img_bussiness);
        this.addItemType(1, R.layout.adapter_yes_img_nickname_and_orderid);
        this.addItemType(3, R.layout.adapter_yes_img_content);
        this.addItemType(4, R.layout.adapter_transparent);
        this.addItemType(5, R.layout.adapter_yes_img_money);
    }

    /**
     * Keeps a reference to the list and hands it to setNewData, which replaces the adapter's data
     * and redraws.
     */
    public void setRefreshData(List<OrderListImgModel.ListBean> imgs) {
        this.imgs = imgs;
        setNewData(imgs);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListImgModel.ListBean item) {
        // The view type is the entry's own item type, so each case below pairs with one layout
        // registered in the constructor.
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 2:
                RelativeLayout rl_buss_root = helper.getView(R.id.rl_buss_root);
                // The header reads as the identity name and the salesperson nickname joined by a
                // colon, for example "name:nick".
                String indentifyName = MyBussinessDelegate.getIndentifyName(item.getRole_id());
                helper.setText(R.id.tv_order_name, indentifyName + ":" + item.getSaleman_nickname());
                break;
            case 1:

                TextView tv_person_type = helper.getView(R.id.tv_person_type);
                RelativeLayout rl_name_and_money_root = helper.getView(R.id.rl_name_and_money_root);
                TextView tv_order_name = helper.getView(R.id.tv_order_name);
                // Page 6 drops the badge, uses a rounded-top card with 9dp margins on the left,
                // top and right, and indents the name 20dp; any pageType other than 6, 7 or 9
                // leaves the inflated layout as it is.
                switch (pageType) {
                    case 6:
                        tv_person_type.setVisibility(View.GONE);
                        rl_name_and_money_root.setBackgroundResource(R.drawable.shape_bg_raduis_top_white);
                        UIUtils.setMargins(rl_name_and_money_root, UIUtils.dip2Px(mContext, 9), UIUtils.dip2Px(mContext, 9), UIUtils.dip2Px(mContext, 9), 0);
                        UIUtils.setMargins(tv_order_name, UIUtils.dip2Px(mContext, 20), 0, 0, 0);
                        break;
                    case 7:
                    case 9:
                        // The badge shows only when both role_id and the level name are present;
                        // then the name sits 3dp after it, otherwise the name takes the 20dp
                        // indent.
                        if (TextUtils.isEmpty(item.getRole_id()) || TextUtils.isEmpty(item.getMerch_level_name())) {
                            tv_person_type.setVisibility(View.GONE);
                            UIUtils.setMargins(tv_order_name, UIUtils.dip2Px(mContext, 20), 0, 0, 0);
                        } else {
                            tv_person_type.setVisibility(View.VISIBLE);
                            UIUtils.setMargins(tv_order_name, UIUtils.dip2Px(mContext, 3), 0, 0, 0);
                            tv_person_type.setText(item.getMerch_level_name());
                            getRoleIdChangeBg(item.getRole_id(), tv_person_type);
                        }
                        // Unlike page 6, these pages use a plain white background and no top
                        // margin, so the row continues the card above it.
                        rl_name_and_money_root.setBackgroundColor(UIUtils.getIdColor(R.color.white));
                        UIUtils.setMargins(rl_name_and_money_root, UIUtils.dip2Px(mContext, 9), 0, UIUtils.dip2Px(mContext, 9), 0);
                        break;
                }

                helper.setText(R.id.tv_order_name, item.getNickname())
                        .setText(R.id.tv_order_no, "订单号:" + item.getOrder_sn());
                break;
            case 3:
                // Goods rows expect a non-null goods object, as every getter below is called on
                // it.
                OrderListImgModel.ListBean.GoodsInfoBean goodsInfoBean = item.getGoodsInfoBean();
                GlideUtils.loadDefaultImage(context, goodsInfoBean.getThumb(), (ImageView) helper.getView(R.id.iv_order_holder));
                TextView goodPrice = helper.getView(R.id.tv_item_price);
                goodPrice.setText(assemblyPrice(goodsInfoBean.getTotal_price()));
                // Without a frame name the frame line is hidden and only the title and purchase
                // date are set.
                if (TextUtils.isEmpty(goodsInfoBean.getBox_name())) {
                    helper.getView(R.id.tv_box_size).setVisibility(View.GONE);
                    helper.setText(R.id.tv_title, goodsInfoBean.getArtist_name() + " " + goodsInfoBean.getGood_name())
                            .setText(R.id.tv_but_time, "购买日期：" + goodsInfoBean.getPay_date());
                } else {
                    // The frame line joins the frame name and size with no separator between them.
                    helper.getView(R.id.tv_box_size).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_title, goodsInfoBean.getArtist_name() + " " + goodsInfoBean.getGood_name())
                            .setText(R.id.tv_box_size, "装裱框: " + goodsInfoBean.getBox_name() + goodsInfoBean.getSize())
                            .setText(R.id.tv_but_time, "购买日期：" + goodsInfoBean.getPay_date());
                }
                TextView tv_box_name = helper.getView(R.id.tv_box_name);
                tv_box_name.setText(goodsInfoBean.getType_name());
                // The type label is hidden when its text is empty, so recycled rows do not keep a
                // stale label.
                tv_box_name.setVisibility(TextUtils.isEmpty(goodsInfoBean.getType_name()) ? View.GONE : View.VISIBLE);
                break;
            // The spacer row has nothing to bind.
            case 4:
                break;
            case 5:
                String customer_order_item_sum = UIUtils.getIdString(R.string.customer_order_item_sum);
                // Both texts are first set from the same format string; the money text is then
                // replaced at once by the styled price.
                helper.setText(R.id.tv_order_sum, String.format(customer_order_item_sum, item.getGoods_num()))
                        .setText(R.id.tv_order_money, String.format(customer_order_item_sum, item.getGoods_total_amount()));
                TextView tv_order_money = helper.getView(R.id.tv_order_money);
                tv_order_money.setText(assemblyPrice(item.getGoods_total_amount()));
                LinearLayout ll_money_root = helper.getView(R.id.ll_money_root);
                // Only the last entry gets a rounded-bottom background, closing the card; earlier
                // entries stay plain white so they join the rows below.
                if (item.isLastOne()) {
                    ll_money_root.setBackgroundResource(R.drawable.shape_bg_raduis_bottom_white);
                } else {
                    ll_money_root.setBackgroundColor(UIUtils.getIdColor(R.color.white));
                }

                break;
        }
    }

    /**
     * Builds "￥" plus the price; when the price is non-empty, the symbol is 10dip, the part from
     * after the symbol up to three characters before the end is 14dip bold, and the last two
     * characters are 10dip. For "12.50", "￥12.50" has length 6: "12" (offsets 1 to 3) is large and
     * bold, "." at offset 3 keeps the default size, and "50" (4 to 6) is small. The offsets count
     * back from the end, so the price is expected to end in a point and two digits. An empty price
     * returns just "￥".
     */
    private SpannableString assemblyPrice(String totalprice) {
        String price = "￥";
        String adPrice = price + totalprice;
        SpannableString spannableString = new SpannableString(adPrice);
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        if (!TextUtils.isEmpty(totalprice)) {
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 1, adPrice.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //14为字体的绝对大小
            spannableString.setSpan(span, 1, adPrice.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), adPrice.length() - 2, adPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Maps role_id to an identity and sets one of four coloured backgrounds; any other identity
     * leaves the view's current background in place.
     */
    public static void getRoleIdChangeBg(String role_id, TextView tv_buss) {
        DiffIdentityActivity.IdentifyType mIdentifyType = MyBussinessDelegate.getIndentify(role_id);
        if (mIdentifyType == DiffIdentityActivity.IdentifyType.NORMAL_USER) {
            tv_buss.setBackgroundResource(R.drawable.shape_bg_raduis_blue);
        } else if (mIdentifyType == DiffIdentityActivity.IdentifyType.CHANNEL_TRADE) {
            tv_buss.setBackgroundResource(R.drawable.shape_bg_raduis_green);
        } else if (mIdentifyType == DiffIdentityActivity.IdentifyType.BUSSINESS_MAN) {
            tv_buss.setBackgroundResource(R.drawable.shape_bg_radius_orange);
        } else if (mIdentifyType == DiffIdentityActivity.IdentifyType.CITY_ADMIN) {
            tv_buss.setBackgroundResource(R.drawable.shape_bg_radius_purple);
        }
    }

}
