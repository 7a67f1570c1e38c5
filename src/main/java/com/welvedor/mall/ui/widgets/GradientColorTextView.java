/*
 * Rebuilds the paint's shader on every size change so the gradient always spans the view's current
 * width.
 */
package com.welvedor.mall.ui.widgets;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.welvedor.mall.R;

/**
 * TextView whose text is painted with a left-to-right gradient, from its text colour to colorAccent.
 */
public class GradientColorTextView extends AppCompatTextView {

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs along x only, from 0 to w, and CLAMP holds the end colours beyond
        // those edges. The start colour is read at resize time.
        getPaint().setShader(new LinearGradient(0, 0, w, 0, getCurrentTextColor(),
                ContextCompat.getColor(getContext(), R.color.colorAccent), Shader.TileMode.CLAMP));
    }
}
