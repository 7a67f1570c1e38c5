/* Stand-in for com.aigestudio.wheelpicker.WheelPicker (AigeStudio WheelPicker): a vertical wheel of text items; it
 * shows the items around the selected one, scrolls by drag or fling, settles on an item and reports it. */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    private static final int SHOWN_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final int mItemHeight;
    private List mData = new ArrayList();
    private int mSelectedPosition;
    /** Scroll offset in pixels; item i is centred when it equals i * mItemHeight. */
    private int mOffset;
    private float mLastY;
    private VelocityTracker mTracker;
    private OnItemSelectedListener mListener;

    /** Runs once a frame while the wheel settles; reports the item it settles on. */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (!mScroller.computeScrollOffset()) return;
            mOffset = mScroller.getCurrY();
            invalidate();
            if (!mScroller.isFinished()) {
                postOnAnimation(this);
                return;
            }
            int position = Math.round(mOffset / (float) mItemHeight);
            if (position != mSelectedPosition && position < mData.size()) {
                mSelectedPosition = position;
                if (mListener != null) mListener.onItemSelected(WheelPicker.this, mData.get(position), position);
            }
        }
    };

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the View superclass reads attrs. The library's own wheel attributes, such as text
        // size, colours and visible item count, are ignored here. Text stays at 18sp, items at
        // 40dp tall, and five are shown.
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        mScroller = new Scroller(context);
    }

    public void setData(List data) {
        mData = data;
        setSelectedItemPosition(Math.min(mSelectedPosition, data.size() - 1));
        requestLayout();
    }

    public void setSelectedItemPosition(int position) {
        mScroller.forceFinished(true);
        mSelectedPosition = Math.max(0, Math.min(position, mData.size() - 1));
        mOffset = mSelectedPosition * mItemHeight;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
        setMeasuredDimension(resolveSize((int) textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mItemHeight * SHOWN_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f, centerX = getWidth() / 2f;
        float textCenter = (mPaint.ascent() + mPaint.descent()) / 2;
        int nearest = Math.round(mOffset / (float) mItemHeight);
        int first = Math.max(0, nearest - SHOWN_ITEMS / 2 - 1);
        int last = Math.min(mData.size() - 1, nearest + SHOWN_ITEMS / 2 + 1);
        for (int i = first; i <= last; i++) {
            mPaint.setColor(i == nearest ? 0xFF333333 : 0xFF999999);
            canvas.drawText(String.valueOf(mData.get(i)), centerX, centerY + i * mItemHeight - mOffset - textCenter, mPaint);
        }
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTracker == null) mTracker = VelocityTracker.obtain();
        mTracker.addMovement(event);
        // The offset is held between the first and the last item. The library's cyclic mode, which
        // wraps around the ends, has no counterpart here.
        int max = Math.max(0, mData.size() - 1) * mItemHeight;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset = Math.max(0, Math.min(max, mOffset + (int) (mLastY - event.getY())));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracker.computeCurrentVelocity(1000);
                mScroller.fling(0, mOffset, 0, (int) -mTracker.getYVelocity(), 0, 0, 0, max);
                // Settle on the item nearest to where the fling would stop.
                int target = Math.round(mScroller.getFinalY() / (float) mItemHeight) * mItemHeight;
                mScroller.forceFinished(true);
                mScroller.startScroll(0, mOffset, 0, target - mOffset, 300);
                mTracker.recycle();
                mTracker = null;
                removeCallbacks(mSettle);
                postOnAnimation(mSettle);
                break;
        }
        return true;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
