/* Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator (hackware1993
 * MagicIndicator): a line under the selected title, sliding between titles; MODE_EXACTLY gives it a fixed width,
 * otherwise it spans the title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode;
    private float mLineHeight, mLineWidth, mYOffset;
    private LinearLayout mTitles;
    private float mPosition;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    @Override
    public void onPageScrolled(LinearLayout titleContainer, float position) {
        mTitles = titleContainer;
        mPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles == null || mTitles.getChildCount() == 0) return;
        int last = mTitles.getChildCount() - 1;
        int index = Math.max(0, Math.min(last, (int) Math.floor(mPosition)));
        float fraction = mPosition - index;
        View from = mTitles.getChildAt(index), to = mTitles.getChildAt(Math.min(last, index + 1));
        float center = mTitles.getLeft() + (from.getLeft() + from.getRight()) / 2f * (1 - fraction)
                + (to.getLeft() + to.getRight()) / 2f * fraction;
        float width = mMode == MODE_EXACTLY ? mLineWidth : from.getWidth() * (1 - fraction) + to.getWidth() * fraction;
        float bottom = getHeight() - mYOffset;
        canvas.drawRect(center - width / 2, bottom - mLineHeight, center + width / 2, bottom, mPaint);
    }

    /**
     * Any mode other than MODE_EXACTLY spans the whole title here; in the library,
     * MODE_WRAP_CONTENT fits the title's text instead.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    /**
     * Only the first colour is used here; the library blends between the given colours as the line
     * moves across titles.
     */
    public void setColors(int... colors) {
        mPaint.setColor(colors[0]);
    }
}
