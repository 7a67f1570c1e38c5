/* Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK): an image to share, here a drawable resource.
 * Nothing can be shared here, so nothing of it is kept. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
