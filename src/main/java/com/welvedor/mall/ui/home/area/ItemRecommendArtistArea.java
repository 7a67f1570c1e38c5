/*
 * Binds one recommended artist's name, slogan and picture into a list cell and opens that artist's
 * detail screen when the cell is tapped. setData has to run before a tap, because onClick reads
 * the id of the model that setData stored.
 */
package com.welvedor.mall.ui.home.area;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.model.ArtistModel;
import com.welvedor.mall.ui.artist.activity.ArtistDetailActivity;
import com.welvedor.mall.utils.GlideUtils;

/**
 * 推荐艺术家
 */

public class ItemRecommendArtistArea extends BaseRelativeLayout<ArtistModel> implements View.OnClickListener{

    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvDes;
    /**
     * Set by each setData call and read by onClick, so it always reflects the cell's current
     * artist.
     */
    private ArtistModel mArtisModel;

    public ItemRecommendArtistArea(Context context) {
        super(context);
    }

    public ItemRecommendArtistArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemRecommendArtistArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        // The whole artist layout is the tap target, not just the name or image.
        findViewById(R.id.layout_artist).setOnClickListener(this);
        mTvName = (TextView) findViewById(R.id.tv_artist_name);
        mTvDes = (TextView) findViewById(R.id.tv_artist_des);
        mIvIcon = (ImageView) findViewById(R.id.iv_artist_icon);
    }

    @Override
    protected int bindLayout() {
        return R.layout.item_recommend_artist;
    }

    @Override
    public void setData(ArtistModel data) {
        mArtisModel = data;
        // An empty name or slogan is cleared, so a recycled cell rebound to another artist shows
        // none of the earlier artist's text.
        if(!TextUtils.isEmpty(data.name)){
            mTvName.setText(data.name);
        }else{
            mTvName.setText("");
        }

        if(!TextUtils.isEmpty(data.slogan)){
            mTvDes.setText(data.slogan);
        }else{
            mTvDes.setText("");
        }

        // The picture is reloaded on each bind, so a reused cell gets the new artist's image.
        GlideUtils.loadDefaultImage(getContext(),data.picture,mIvIcon);
    }

    /**
     * Opens the detail screen for whichever artist was bound last, so the target follows the
     * cell's current data as it is recycled.
     */
    @Override
    public void onClick(View v) {

        //艺术家详情
        ArtistDetailActivity.open(getContext(),mArtisModel.id);
    }
}
