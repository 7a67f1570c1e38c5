/* Stand-in for com.blankj.utilcode.util.ScreenUtils (Blankj AndroidUtilCode): the screen width in pixels. */
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
