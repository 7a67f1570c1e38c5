/*
 * Built with with(), optionally given a top padding, and then show() builds a fresh pager over the
 * given URIs and attaches it to the Activity's content view. The pager field also acts as the flag
 * for whether the viewer is showing. dismiss() detaches it and clears the field; it is reached
 * from a tap on a page, from a back press routed through handleBackPressed, or from a new show().
 */
package com.welvedor.mall.utils.imagewatcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 全屏查看原图：在 Activity 内容区上叠加一个黑底 ViewPager，每页由 Loader 加载一张图；
 * 点击图片或返回键关闭
 */
public class ImageWatcherHelper {

    public interface Loader {
        void load(Context context, Uri uri, ImageView imageView);
    }

    /**
     * Used both as the context for the pager and its pages and as the context passed to the
     * Loader.
     */
    private Activity mActivity;
    private Loader mLoader;
    /**
     * Zero unless setTranslucentStatus is called; applied as top padding on the next show().
     */
    private int mStatusBarHeight;
    /**
     * Non-null exactly while a viewer is attached; dismiss relies on this to decide whether there
     * is anything to remove.
     */
    private ViewPager mViewPager;

    /**
     * Private so instances come only from with().
     */
    private ImageWatcherHelper(Activity activity, Loader loader) {
        mActivity = activity;
        mLoader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /**
     * 透明状态栏时传入状态栏高度，查看器内容下移该高度
     */
    public ImageWatcherHelper setTranslucentStatus(int statusBarHeight) {
        mStatusBarHeight = statusBarHeight;
        return this;
    }

    /**
     * @param clicked 被点击的图片，决定首先显示 urls 中哪一张（按 mapping 中的位置）
     */
    public void show(ImageView clicked, SparseArray<ImageView> mapping, final List<Uri> urls) {
        // Removes any viewer already showing, so two pagers never stack.
        dismiss();
        mViewPager = new ViewPager(mActivity);
        mViewPager.setBackgroundColor(Color.BLACK);
        mViewPager.setPadding(0, mStatusBarHeight, 0, 0);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, as returned from
                // instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built on demand and removed again in destroyItem.
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mLoader.load(mActivity, urls.get(position), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // mapping holds pager positions as keys and thumbnails as values; the clicked view's key
        // gives the starting page, e.g. key 2 opens the third URI. An unmatched view leaves the
        // pager on the first page.
        int index = mapping.indexOfValue(clicked);
        if (index >= 0) {
            mViewPager.setCurrentItem(mapping.keyAt(index));
        }
        ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mViewPager,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 查看器显示时关闭它并返回 true
     */
    public boolean handleBackPressed() {
        // Lets an Activity's back handling consume the press only while the viewer is showing.
        return dismiss();
    }

    private boolean dismiss() {
        if (mViewPager == null) {
            return false;
        }
        ((ViewGroup) mViewPager.getParent()).removeView(mViewPager);
        mViewPager = null;
        return true;
    }
}
