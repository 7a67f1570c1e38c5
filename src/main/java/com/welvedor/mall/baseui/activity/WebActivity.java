/*
 * Shows an in-app web page under a back toolbar. Callers use one of the static open methods, which
 * pack a title and URL into the Intent extras; bindEvenListener reads them back and hands them to
 * the WebDelegate.
 */
package com.welvedor.mall.baseui.activity;

import android.content.Context;
import android.content.Intent;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.WebDelegate;

/**
 * 应用内网页：协议、隐私政策、关于我们，以及 banner 的链接
 */
public class WebActivity extends BaseActivityPresenter<WebDelegate> {

    /**
     * key 为 "WEB_TYPE_USERAGREEMENT"、"PROTOCOL_PRIVACY" 或 "PROTOCOL_ABOUT_US"，页面在服务器 h5/ 下
     */
    public static void open(Context context, String key) {
        // The page paths are appended straight to api_base_url, the same base Retrofit uses, so it
        // ends in a slash. A key matching no case opens nothing, and a null key throws from the
        // String switch.
        String baseUrl = context.getString(R.string.api_base_url);
        switch (key) {
            case "WEB_TYPE_USERAGREEMENT":
                open(context, "用户协议", baseUrl + "h5/user_agreement.html");
                break;
            case "PROTOCOL_PRIVACY":
                open(context, "隐私政策", baseUrl + "h5/privacy.html");
                break;
            case "PROTOCOL_ABOUT_US":
                open(context, "关于我们", baseUrl + "h5/about_us.html");
                break;
        }
    }

    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected Class<WebDelegate> getDelegateClass() {
        return WebDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // This runs after initWidget in BaseActivityPresenter.onCreate, so the toolbar and web
        // view already exist; an Intent without these extras gives null for both.
        viewDelegate.setTitle(getIntent().getStringExtra("title"));
        viewDelegate.loadUrl(getIntent().getStringExtra("url"));
    }
}
