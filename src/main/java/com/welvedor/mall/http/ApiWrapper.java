/*
 * Builds the ApiService lazily on the first call and returns the same instance afterwards;
 * synchronized on the class keeps two threads from building it twice. The cookie jar lives as long
 * as the service, so a cookie set by one response goes out with later requests to matching URLs
 * for the rest of the process.
 */
package com.welvedor.mall.http;

import com.welvedor.mall.MallApplication;
import com.welvedor.mall.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one ApiService: Retrofit over OkHttp (session cookies kept in memory), Gson, RxJava 1.
 * The base URL is the string resource api_base_url.
 */
public class ApiWrapper {

    private static ApiService sApiService;

    public static synchronized ApiService getApiService() {
        if (sApiService == null) {
            OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
                // There is one entry per cookie name, so a newer cookie with the same name
                // replaces the older one whatever its domain or path. The LinkedHashMap sends
                // cookies in insertion order.
                private final Map<String, Cookie> mCookies = new LinkedHashMap<>();

                @Override
                public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    for (Cookie cookie : cookies) {
                        mCookies.put(cookie.name(), cookie);
                    }
                }

                @Override
                public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> result = new ArrayList<>();
                    for (Cookie cookie : mCookies.values()) {
                        // Cookie.matches compares the cookie's domain, path and secure flag with
                        // the request URL.
                        if (cookie.matches(url)) {
                            result.add(cookie);
                        }
                    }
                    return result;
                }
            }).build();
            sApiService = new Retrofit.Builder()
                    .baseUrl(MallApplication.getInstance().getString(R.string.api_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return sApiService;
    }
}
