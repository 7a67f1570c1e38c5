/*
 * The WebActivity view: a back toolbar over the CustomWebView from activity_web.
 */
package com.welvedor.mall.baseui.delegate;

import android.webkit.WebViewClient;

import com.welvedor.mall.R;
import com.welvedor.mall.ui.widgets.CustomWebView;

/**
 * WebActivity 的视图：返回标题栏 + 网页
 */
public class WebDelegate extends BackToolbarDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * 页面内的链接也在本页打开
     */
    public void loadUrl(String url) {
        CustomWebView webView = get(R.id.web_view);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
