package com.welvedor.mall;

import android.app.Application;

/**
 * The app's Application (named in the manifest). It holds the app Context for the utils that take
 * no Context.
 */
public class MallApplication extends Application {

    private static MallApplication instance;

    public static MallApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
