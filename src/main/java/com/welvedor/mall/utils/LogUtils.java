/*
 * Thin wrappers over Log.d, one with a fixed tag and one that turns any object into text, so null
 * logs as "null".
 */
package com.welvedor.mall.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
    private static final String TAG = "mall";

    public static void dNormal(String msg) {
        Log.d(TAG, msg);
    }

    public static void dNormal(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
