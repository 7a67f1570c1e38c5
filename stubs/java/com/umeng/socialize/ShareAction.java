/* Stand-in for com.umeng.socialize.ShareAction (Umeng share SDK): a share of one medium to the listed platforms.
 * No WeChat or QQ client exists here, so open() shares nothing and reports onError on the main thread. */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA[] displayList = {};
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open() {
        final SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        final Throwable error = new UnsupportedOperationException("cannot share " + media
                + ": no WeChat or QQ client on this device, nothing was shared");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onError(platform, error);
        });
    }
}
