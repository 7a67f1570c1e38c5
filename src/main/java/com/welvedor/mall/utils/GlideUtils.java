/*
 * Wraps Glide loads into ImageViews, with a shared solid-color placeholder, an optional fixed
 * size, and circular cropping for avatars. Each method either checks first that the Activity
 * behind the context is not destroyed and skips the load if it is, or delegates to one that does.
 * The circular variants decode as a bitmap and hand it to a target that shows it as a circular
 * drawable.
 */
package com.welvedor.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.welvedor.mall.R;

/**
 * Glide 图片加载；Activity 已销毁时不加载
 */
public class GlideUtils {
    /**
     * Color of the placeholder and error drawables in the URL loads that do not take a resource
     * placeholder.
     */
    private static final int DEFAULT_COLOR = 0xFFF6F6F6;

    public static void loadDefaultImage(Context context, String url, ImageView imageView) {
        // A load for a screen whose Activity is already destroyed is dropped before Glide.with is
        // called.
        if (isDestroyed(context)) return;
        Glide.with(context).load(url).placeholder(new ColorDrawable(DEFAULT_COLOR))
                .error(new ColorDrawable(DEFAULT_COLOR)).into(imageView);
    }

    public static void loadNoDefaultImage(Context context, String url, ImageView imageView) {
        if (isDestroyed(context)) return;
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadSizeImage(Context context, String url, ImageView imageView, int width, int height) {
        if (isDestroyed(context)) return;
        // Only when both sizes are positive is override used; a zero or negative one, e.g. 0 by
        // 300, falls back to the unsized default load.
        if (width > 0 && height > 0) {
            Glide.with(context).load(url).placeholder(new ColorDrawable(DEFAULT_COLOR))
                    .error(new ColorDrawable(DEFAULT_COLOR)).override(width, height).into(imageView);
        } else {
            loadDefaultImage(context, url, imageView);
        }
    }

    public static void loadBannerImage(Context context, String url, ImageView imageView) {
        loadDefaultImage(context, url, imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        if (isDestroyed(context)) return;
        // asBitmap is needed so the target receives a Bitmap to build the circular drawable from;
        // centerCrop crops to the view's bounds before the circle is cut.
        Glide.with(context).load(url).asBitmap().placeholder(new ColorDrawable(DEFAULT_COLOR))
                .centerCrop().into(circleTarget(imageView));
    }

    /**
     * Takes a drawable resource used as both placeholder and error image, unlike the overload
     * above, which sets no error image.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView, int placeholder) {
        if (isDestroyed(context)) return;
        Glide.with(context).load(url).asBitmap().placeholder(placeholder).error(placeholder)
                .centerCrop().into(circleTarget(imageView));
    }

    /**
     * 圆形头像，默认图 morentouxiang
     */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        loadCircleImage(context, url, imageView, R.mipmap.morentouxiang);
    }

    public static void loadAvatar(Context context, int resId, ImageView imageView) {
        if (isDestroyed(context)) return;
        // Loads a local resource rather than a URL, with no placeholder.
        Glide.with(context).load(resId).asBitmap().centerCrop().into(circleTarget(imageView));
    }

    private static BitmapImageViewTarget circleTarget(final ImageView imageView) {
        return new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // Overrides the default setResource so the decoded bitmap is shown as a circular
                // drawable built with the view's resources.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        };
    }

    private static boolean isDestroyed(Context context) {
        // Unwraps ContextWrapper layers, such as a theme wrapper, until an Activity or a
        // non-wrapper is reached; an application context ends without an Activity and counts as
        // not destroyed.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }
}
