/*
 * Looks up strings, colors and drawables through the application instance, converts dp to pixels
 * and sets a view's margins.
 */
package com.welvedor.mall.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.welvedor.mall.MallApplication;

/**
 * 资源与尺寸工具，资源取自应用的 Context
 */
public class UIUtils {

    public static String getIdString(int resId) {
        return MallApplication.getInstance().getString(resId);
    }

    public static int getIdColor(int resId) {
        // ContextCompat uses the newer Context getter where the platform has it and the Resources
        // getter before that.
        return ContextCompat.getColor(MallApplication.getInstance(), resId);
    }

    public static Drawable getIdDrawable(int resId) {
        return ContextCompat.getDrawable(MallApplication.getInstance(), resId);
    }

    public static int dip2Px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to nearest, e.g. 5dp at density 1.5 is 7.5, plus
        // 0.5 gives 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设置外边距（像素），父布局需提供 MarginLayoutParams
     */
    public static void setMargins(View view, int l, int t, int r, int b) {
        // Layout params without margins are left untouched and the call does nothing.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(l, t, r, b);
            // Changing the params object in place does not trigger a new layout by itself, hence
            // requestLayout.
            view.requestLayout();
        }
    }
}
