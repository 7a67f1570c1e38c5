/*
 * Shows an artist's header: a portrait, name, current city, sex, birthplace and a description the
 * user can expand or collapse. initView finds the child views of the area_artist_top layout, and
 * setData and onClick rely on those fields. setData fills the views from an ArtistDetailsModel. A
 * click on the more label switches the description between a two-line limit and no practical
 * limit.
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
import com.welvedor.mall.model.ArtistDetailsModel;
import com.welvedor.mall.utils.GlideUtils;
import com.welvedor.mall.utils.UIUtils;

public class ArtistTopArea extends BaseRelativeLayout<ArtistDetailsModel> implements View.OnClickListener {

    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvAddress;
    private TextView mTvSex;
    private TextView mTvBirthplace;
    private TextView mTvDes;
    /**
     * Label that also holds the expand/collapse state: onClick reads the label's own text to
     * decide which way to switch.
     */
    private TextView mTvMore;

    public ArtistTopArea(Context context) {
        super(context);
    }

    public ArtistTopArea(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArtistTopArea(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        mIvIcon = (ImageView) findViewById(R.id.iv_artist_icon);
        mTvName = (TextView) findViewById(R.id.tv_artist_name);
        mTvAddress = (TextView) findViewById(R.id.tv_artist_address);
        mTvSex = (TextView) findViewById(R.id.tv_artist_sex);
        mTvBirthplace = (TextView) findViewById(R.id.tv_artist_birthplace);
        mTvDes = (TextView) findViewById(R.id.tv_artist_des);
        mTvMore = (TextView) findViewById(R.id.tv_artist_more);
        mTvMore.setOnClickListener(this);
    }

    @Override
    public void setData(ArtistDetailsModel data) {
        // Empty or null fields are skipped rather than cleared, so each of these views keeps
        // whatever text it already had, either the layout default or an earlier model's value.
        if (!TextUtils.isEmpty(data.name)) mTvName.setText(data.name);
        if (!TextUtils.isEmpty(data.city)) mTvAddress.setText("现居地 " + data.city);
        if (!TextUtils.isEmpty(data.roots)) mTvBirthplace.setText(data.roots);
        if (!TextUtils.isEmpty(data.description)) mTvDes.setText(data.description);

        // Only 0 and 1 are mapped to a label; any other sex value leaves mTvSex unchanged.
        if (data.sex == 0) {
            mTvSex.setText("男");
        } else if (data.sex == 1) {
            mTvSex.setText("女");
        }

        GlideUtils.loadCircleImage(getContext(), data.picture, mIvIcon);
    }

    @Override
    public void onClick(View v) {
        // If the label currently shows the artist_more string, the description is treated as
        // collapsed and gets expanded. Any other label text, including the collapse string, makes
        // the click collapse it.
        switch (v.getId()) {
            case R.id.tv_artist_more:
                // Toggle between the expanded and the two-line description
                if (TextUtils.equals(UIUtils.getIdString(R.string.artist_more), mTvMore.getText().toString().trim())) {
                    mTvMore.setText(UIUtils.getIdString(R.string.artist_collapse));
                    // 1000 lines acts as no real limit, so the whole description shows; the other
                    // branch restores the two-line limit.
                    mTvDes.setMaxLines(1000);
                } else {
                    mTvMore.setText(UIUtils.getIdString(R.string.artist_more));
                    mTvDes.setMaxLines(2);
                }
                break;
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.area_artist_top;
    }
}
