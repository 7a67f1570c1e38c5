/* Stand-in for com.youth.banner.loader.ImageLoaderInterface (youth5201314 banner 1.4): makes a page's view (null = the
 * banner's own ImageView) and loads one image item into it. */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface {
    void displayImage(Context context, Object path, View imageView);

    View createImageView(Context context);
}
