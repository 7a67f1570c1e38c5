/*
 * Supplies the fragment_artist_des layout for ArtistDesFragment, which finds its webView through
 * this delegate; initWidget adds nothing to the base setup.
 */
package com.welvedor.mall.ui.artist.delegate;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BaseDelegate;

public class ArtistDesDelegate extends BaseDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_artist_des;
    }
}
