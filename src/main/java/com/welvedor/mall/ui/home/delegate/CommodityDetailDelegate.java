/*
 * Binds the commodity detail screen. initWidget finds the views, sizes the price text and sets up
 * a two-column staggered grid of recommended items, and the other setters rely on it having run.
 * setUIData fills the picture, price, counts, name, artist, size, collection state and artist
 * introduction from a CommodityDetailModel. When is_sell is 1, it greys out and disables
 * add-to-cart, and relabels and disables buy. setRecommendData refills the grid, setWebUrl loads
 * the detail page into the WebView, and tapping a recommended item opens the detail activity for
 * that item's goods_id.
 */
package com.welvedor.mall.ui.home.delegate;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.model.ArtistModel;
import com.welvedor.mall.model.CommodityDetailModel;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.ui.artist.area.ItemCommodityArea;
import com.welvedor.mall.ui.home.activity.CommodityDetailActivity;
import com.welvedor.mall.ui.home.area.ArtistIntroductionArea;
import com.welvedor.mall.ui.widgets.UnitAmountTextView;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.GlideUtils;
import com.welvedor.mall.utils.UIUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommodityDetailDelegate extends BackToolbarDelegate implements MultiItemTypeAdapter.OnItemClickListener{

    private RecyclerView                 mRecyclerView;
    private CommonAdapter                mAdapter;
    private WebView mWebView;
    /**
     * The adapter's backing list is shared with this field, so it is refilled in place and never
     * replaced.
     */
    private List<CommodityModel> mData;
    private UnitAmountTextView mTvAmount;
    private ArtistIntroductionArea mArtistIntroductionArea;


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_commodity_detail;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("作品详情");

        mData = new ArrayList<>();

        mArtistIntroductionArea = (ArtistIntroductionArea) get(R.id.artistIntroduction);

        // 商品详情图片
        mWebView = (WebView) get(R.id.web_commodityDetail);

        mTvAmount = (UnitAmountTextView) get(R.id.tv_detail_amount);
        // The unit symbol is drawn smaller than the digits of the amount, 14 against 21.
        mTvAmount.setUntiSize(14);
        mTvAmount.setAmountSize(21);

        // 猜你喜欢
        mRecyclerView = (RecyclerView) get(R.id.rv_commodityDeatil_recommend);
        // A staggered grid with two columns lets tiles of different heights pack without gaps
        // between rows.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<CommodityModel>(getActivity(), R.layout.item_commodity_shells, mData) {
            @Override
            protected void convert(ViewHolder holder, CommodityModel data, int position) {
                ItemCommodityArea convertView = (ItemCommodityArea) holder.getConvertView();
                convertView.setData(data);
            }
        });

        mAdapter.setOnItemClickListener(this);
    }

    public void setRecommendData(List<CommodityModel> list) {
        // A null list keeps the current recommendations; an empty list clears the grid.
        if (list != null) {
            mData.clear();
            mData.addAll(list);
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 设置界面数据
     */
    public void setUIData(CommodityDetailModel model) {
        // 艺术品图片
        GlideUtils.loadDefaultImage(getActivity(), model.good_picture_thumb, (ImageView) get(R.id.iv_detail_img));
        // The same thumbnail is loaded into a second image view as well as the main one.
        GlideUtils.loadDefaultImage(getActivity(), model.good_picture_thumb, (ImageView) get(R.id.iv_detail_gone));
        //商品金额
        mTvAmount.setTvAmount(CodeUtils.formatAmount2String(model.price));
        //浏览量
        ((TextView) get(R.id.tv_commodityDetail_browse)).setText("" + model.page_view);
        //收藏量
        ((TextView) get(R.id.tv_commodityDetail_collection)).setText("" + model.collections);
        //商品名称
        ((TextView) get(R.id.tv_commodityDetail_name)).setText(model.good_name);
        //创作者
        ((TextView) get(R.id.tv_commodityDetail_artist)).setText(model.art_name);
        //尺寸
        ((TextView) get(R.id.tv_commodityDetail_size)).setText(model.size);
        // 是否收藏
        setCollectionStatus(model.is_collect);
        //该商品是否已售
        if (model.is_sell == 1) {

            get(R.id.tv_detail_addCart).setBackgroundColor(UIUtils.getIdColor(R.color.colorDividingLine));
            get(R.id.tv_detail_addCart).setEnabled(false);
            ((TextView) get(R.id.tv_detail_buy)).setText(UIUtils.getIdString(R.string.commodityDetail_sell));
            get(R.id.tv_detail_buy).setEnabled(false);

        }

        // 创作者介绍
        ArtistModel artistModel = new ArtistModel();
        // The artist introduction takes an ArtistModel built here from the art_* and type_name
        // fields of the detail model.
        artistModel.id = model.art_id;
        artistModel.name = model.art_name;
        artistModel.picture = model.art_picture;
        artistModel.slogan = model.art_desc;
        artistModel.type_name = model.type_name;
        mArtistIntroductionArea.setData(artistModel);
    }

    public void setWebUrl(String url) {
        // The URL goes to the WebView unchanged.
        mWebView.loadUrl(url);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The tapped recommendation opens a new detail activity for its goods_id.
        CommodityDetailActivity.open(getActivity(), mData.get(position).goods_id);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * 设置购物车数量
     * @param cartCount
     */
    public void setCartCount(int cartCount) {
        // Zero or a negative count hides the badge; a positive count shows it as text, for example
        // 3 shows "3".
        if (cartCount > 0) {
            get(R.id.tv_detail_cartCount).setVisibility(View.VISIBLE);
            ((TextView) get(R.id.tv_detail_cartCount)).setText(cartCount + "");
        } else {
            get(R.id.tv_detail_cartCount).setVisibility(View.GONE);
        }
    }

    /**
     * 设置收藏状态
     * @param status
     */
    public void setCollectionStatus(int status) {
        // The icon and label are always updated together, so they cannot show different states.
        ImageView iv = (ImageView) get(R.id.iv_detail_collectionIcon);
        TextView tv = (TextView) get(R.id.tv_detail_collection);

        // A status of 1 shows the cancel-collection label and the selected icon; any other value
        // shows the collect label and the normal icon.
        if (status == 1) {
            tv.setText(UIUtils.getIdString(R.string.commodityDetail_collectionCancel));
            iv.setImageResource(R.drawable.collection_selecte);
        } else {
            tv.setText(UIUtils.getIdString(R.string.commodityDetail_collection));
            iv.setImageResource(R.drawable.collection_nomal);
        }


    }

    /**
     * 获取收藏text
     */
    public String getCollectionText() {
        // Returns the current label, trimmed, so callers can tell the collection state from the
        // text that setCollectionStatus set.
        return ((TextView) get(R.id.tv_detail_collection)).getText().toString().trim();
    }
}
