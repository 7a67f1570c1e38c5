/*
 * Implements ImageWatcherHelper's Loader by passing the URI straight to Glide, with no
 * placeholder, sizing or transform.
 */
package com.welvedor.mall.utils.imagewatcher;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * ImageWatcherHelper 的 Glide 图片加载器
 */
public class GlideSimpleLoader implements ImageWatcherHelper.Loader {

    @Override
    public void load(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }
}
