/*
 * Reads the platform's status-bar height dimension by looking up its resource id at run time.
 */
package com.welvedor.mall.utils;

import android.content.Context;

/**
 * 状态栏工具
 */
public class UltimateBarUtils {

    /**
     * 状态栏高度（像素），系统没有该尺寸时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, which is why only a positive id is
        // used.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
