/*
 * Measures the content at its own size and the menu children at the content's height, laying the
 * menus in a row past one edge of the content, and reveals them by scrolling the whole layout.
 * Touch handling is split three ways. dispatchTouchEvent closes another open row,
 * onInterceptTouchEvent takes over once a horizontal move passes the touch slop, and onTouchEvent
 * follows the drag and snaps the row open or shut on release. sOpened links all instances so that
 * a press on one row closes another.
 */
package com.welvedor.mall.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单：第一个子 View 是内容，其后的子 View 是菜单，横向拖动露出菜单。
 * 菜单打开时，点内容或按下别的条目都会先关上它；ios 模式下这次按下不再传给别的条目。
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Shared by every instance. It is set when a release snaps a row open and cleared by close,
     * including on detach, so a removed row is not left referenced.
     */
    private static SwipeMenuLayout sOpened;
    private final int mTouchSlop;
    /**
     * When true (the default), the press that closed another row is consumed here, so that press
     * neither drags nor clicks this row.
     */
    private boolean mIos = true;
    /**
     * True puts the menus to the right of the content, opened by dragging left. False puts them to
     * the left, opened by dragging right.
     */
    private boolean mLeftSwipe = true;
    private int mMenuWidth;
    private float mDownX, mLastX;
    private boolean mDragging, mBlocked;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuLayout setIos(boolean ios) {
        mIos = ios;
        return this;
    }

    public SwipeMenuLayout setLeftSwipe(boolean leftSwipe) {
        mLeftSwipe = leftSwipe;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // The content child decides the row height, and each menu is then measured to exactly that
        // height.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        mMenuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Each menu's width comes from its own layout width. mMenuWidth is their sum; for
            // example, two 80 px buttons give 160.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            mMenuWidth += menu.getMeasuredWidth();
        }
        // Only the content's width is reported. The menus sit outside the bounds and come into
        // view only through scrolling.
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        // Menus start at the content's right edge for a left swipe. For a right swipe they start
        // at -mMenuWidth, so they end at x 0.
        int x = mLeftSwipe ? content.getMeasuredWidth() : -mMenuWidth;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            menu.layout(x, 0, x + menu.getMeasuredWidth(), menu.getMeasuredHeight());
            x += menu.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // On each press, an open row other than this one is closed first.
            mBlocked = sOpened != null && sOpened != this;
            if (mBlocked) {
                sOpened.close();
                // When mIos is false, the press goes on to this row as usual.
                mBlocked = mIos;
            }
        }
        // Returning true while blocked swallows the whole gesture, because mBlocked is reset only
        // at the next ACTION_DOWN.
        return mBlocked || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                // 菜单打开时按在内容上：拦下来，抬起时关闭
                View content = getChildAt(0);
                float x = ev.getX() + getScrollX();
                // The scroll shifts the touch point into content coordinates. With the row open by
                // 160, a touch at x 50 lands at 210, inside the content.
                return getScrollX() != 0 && x >= content.getLeft() && x < content.getRight();
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // Past the slop the gesture is a drag: children receive a cancel, and the
                    // parent, such as a list, stops scrolling with it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // This is needed when no child took the press, because then onInterceptTouchEvent
                // sees no MOVE and the drag has to start here.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    int min = mLeftSwipe ? 0 : -mMenuWidth;
                    int max = mLeftSwipe ? mMenuWidth : 0;
                    // Moves by the finger's travel since the last event, clamped to the menu
                    // range. For a left swipe with a 160 px menu, moving 30 px left from scroll
                    // 100 gives 130.
                    scrollTo(Math.max(min, Math.min(max, getScrollX() + (int) (mLastX - ev.getX()))), 0);
                }
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing past half the menu, for example 81 of 160, snaps it fully open and
                // registers this row. Anything less, a tap, or a cancel snaps it shut.
                if (mDragging && Math.abs(getScrollX()) > mMenuWidth / 2) {
                    scrollTo(mLeftSwipe ? mMenuWidth : -mMenuWidth, 0);
                    sOpened = this;
                } else {
                    close();
                }
                break;
        }
        // Consuming every event keeps this view receiving the rest of a gesture it has seen start.
        return true;
    }

    private void close() {
        scrollTo(0, 0);
        if (sOpened == this) {
            sOpened = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }
}
