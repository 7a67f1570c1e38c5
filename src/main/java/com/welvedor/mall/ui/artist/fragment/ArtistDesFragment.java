/*
 * Shows an artist's long description as HTML in a WebView. getInstance stores the artist id in the
 * arguments bundle. bindEvenListener reads the id back and starts the request, so the fragment
 * needs an ARTIST_ID argument, normally given by getInstance. From the response, the first model's
 * detail is wrapped by getHtmlData and loaded into the delegate's webView.
 */
package com.welvedor.mall.ui.artist.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.fragment.BaseFragmentPresenter;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.ArtistDetailsModel;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.ui.artist.delegate.ArtistDesDelegate;
import com.welvedor.mall.utils.LogUtils;

import java.util.List;

public class ArtistDesFragment extends BaseFragmentPresenter<ArtistDesDelegate> {

    private String mArtistID;

    @Override
    protected Class<ArtistDesDelegate> getDelegateClass() {
        return ArtistDesDelegate.class;
    }

    public static ArtistDesFragment getInstance(String artistId) {
        ArtistDesFragment fragment = new ArtistDesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARTIST_ID", artistId);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Wraps the detail HTML in a page with a mobile viewport and basic styling
    private String getHtmlData(String bodyHTML) {
        // The head fixes the viewport to the device width with zoom turned off, and scales images
        // to the full width while keeping their aspect ratio.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>html{padding:15px;} body{word-wrap:break-word;font-size:13px;padding:0px;margin:0px} p{padding:10px;margin:0px;font-size:13px;color:#222222;line-height:30px;} img{padding:0px,margin:10px 0; width:100%; height:auto;}</style></head>";
        LogUtils.dNormal("head", head);
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        // getArguments returns a bundle only if the fragment was given arguments, as getInstance
        // does. The id must be read here, before getArtistData passes it to the request.
        mArtistID = getArguments().getString("ARTIST_ID");
        getArtistData();
    }

    public void getArtistData() {
        ApiWrapper.getApiService()
                .artistInfo(mArtistID)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<List<ArtistDetailsModel>>>(getContext(), false) {
                    @Override
                    public void onNext(BaseMode<List<ArtistDetailsModel>> listBaseMode) {
                        // The page loads only when the code is 200 and the list holds at least one
                        // model, and only the first model's detail is shown. Every other response
                        // is passed to the base onNext.
                        if (listBaseMode.code == 200 && listBaseMode.data.size() > 0) {
                            WebView mWebView = viewDelegate.get(R.id.webView);
                            String html = getHtmlData(listBaseMode.data.get(0).detail);
                            // The charset is given in the MIME type as well, so the non-ASCII text
                            // is decoded as UTF-8. The page is passed as is, so a "#" in it is text.
                            mWebView.loadDataWithBaseURL(null, html, "text/html;charset=utf-8", "utf-8", null);
                        } else {
                            super.onNext(listBaseMode);
                        }
                    }
                });
    }
}
