/*
 * Shows a short toast with the application context from any thread.
 */
package com.welvedor.mall.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welvedor.mall.MallApplication;

/**
 * Toast 工具，任意线程调用都在主线程弹出
 */
public class ToastUtils {

    public static void showToast(final String msg) {
        // A call already on the main thread shows the toast at once; any other thread posts it to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MallApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // A new Handler on the main looper is made per call, and msg is final so the posted
            // runnable can read it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MallApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
