package com.welvedor.mall.baseui.delegate;

import android.app.Activity;

import com.kymjs.frame.view.AppDelegate;

/**
 * Base of the app's delegates: adds the host Activity.
 */
public abstract class BaseDelegate extends AppDelegate {

    /**
     * The Activity the root view was inflated in (the host Activity for fragments too).
     */
    public Activity getActivity() {
        return (Activity) getRootView().getContext();
    }
}
