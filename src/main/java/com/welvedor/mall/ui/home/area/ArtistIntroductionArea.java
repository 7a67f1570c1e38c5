/*
 * Shows one artist's name, category, slogan and picture from setData, and opens that artist's
 * detail screen from the homepage link. setData keeps the model in a field that onClick reads
 * later, so the link always targets whichever artist was bound last.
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

public class ArtistIntroductionArea extends BaseRelativeLayout<ArtistModel> implements View.OnClickListener{

    private TextView mTvName;
    private TextView mTvCategory;
    private TextView mTvDes;
    private ImageView mIvBg;
    /**
     * Kept from the last setData call and read by onClick for its id; it stays null until data has
     * been bound.
     */
    private ArtistModel mArtistModel;

    public ArtistIntroductionArea(Context context) {
        super(context);
    }

    public ArtistIntroductionArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArtistIntroductionArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        // Only the homepage link is clickable here, not the whole area.
        findViewById(R.id.tv_artist_homepage).setOnClickListener(this);
        mIvBg = (ImageView) findViewById(R.id.iv_artistIcon);
        mTvName = (TextView) findViewById(R.id.tv_artisName);
        mTvCategory = (TextView) findViewById(R.id.tv_artistCategory);
        mTvDes = (TextView) findViewById(R.id.tv_artistDes);
    }

    @Override
    public void setData(ArtistModel data) {

        mArtistModel = data;
        // Each text is set only when it is non-empty, so an empty field leaves whatever the view
        // already showed in place.
        if(!TextUtils.isEmpty(data.name)){
            mTvName.setText(data.name);
        }
        if(!TextUtils.isEmpty(data.type_name)){
            mTvCategory.setText(data.type_name);
        }
        if(!TextUtils.isEmpty(data.slogan)){
            mTvDes.setText(data.slogan);
        }
        // The picture is loaded on every call with no emptiness check, unlike the three texts
        // above.
        GlideUtils.loadDefaultImage(getContext(),data.picture,mIvBg);
    }


    @Override
    protected int bindLayout() {
        return R.layout.area_artist_introduction;
    }

    @Override
    public void onClick(View view) {
        // Without an artist or its id, no detail screen is opened.
        if(mArtistModel != null && !TextUtils.isEmpty(mArtistModel.id))
            ArtistDetailActivity.open(getContext(),mArtistModel.id);
    }
}
