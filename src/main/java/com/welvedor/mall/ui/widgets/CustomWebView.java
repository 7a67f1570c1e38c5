/*
 * A WebView that every constructor configures the same way through initSeting. It turns on
 * JavaScript, DOM storage and file access, fits pages to the screen width, keeps text at 100% and
 * always loads from the network instead of the cache.
 */
package com.welvedor.mall.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
        initSeting();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSeting();
    }

    private void initSeting() {

        WebSettings webSettings = this.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // Together with the next line, the page is laid out to the width its viewport meta tag
        // asks for and then zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //开启DOM storage功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //是否使用内置的缩放工具
        webSettings.setBuiltInZoomControls(false);
        //文本缩放百分值
        webSettings.setTextZoom(100);
        //缓存模式 不使用缓存，只从网络获取
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSeting();
    }

}
