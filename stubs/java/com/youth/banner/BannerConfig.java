/* Stand-in for com.youth.banner.BannerConfig (youth5201314 banner 1.4): the banner style and indicator position
 * values the code passes. */
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {
    /** Style: a row of dots, one per image. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator position: centred at the bottom. */
    public static final int CENTER = Gravity.CENTER_HORIZONTAL;
}
