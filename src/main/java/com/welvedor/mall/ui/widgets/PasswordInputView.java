/*
 * Draws its own content in place of the EditText text. The constructor limits input to six digits
 * and hides the cursor and background. onDraw paints six boxes and one dot per entered digit, and
 * listeners read the digits through getOriginText after each change.
 */
package com.welvedor.mall.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.welvedor.mall.R;

/**
 * 6 位数字密码输入框：画 6 个格子，已输入的位显示为圆点；每次输入变化都通知 OnFinishListener
 */
public class PasswordInputView extends AppCompatEditText {

    private static final int LENGTH = 6;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnFinishListener mOnFinishListener;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter rejects a seventh digit, so length() never exceeds LENGTH and dots never
        // land outside the boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        mPaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each box is a sixth of the width; for example, 300 px gives 50 px boxes.
        float w = getWidth() / (float) LENGTH;
        float h = getHeight();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color999));
        for (int i = 0; i < LENGTH; i++) {
            // The 1 px inset on each side leaves a gap between neighbours and keeps the 2 px
            // stroke, which is centred on the edge, inside the view.
            canvas.drawRect(i * w + 1, 1, (i + 1) * w - 1, h - 1, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color3c));
        for (int i = 0; i < length(); i++) {
            // Each dot is centred in box i, with a radius of a sixth of the box's smaller side. A
            // 50 by 60 px box gives a radius of about 8.3.
            canvas.drawCircle(i * w + w / 2, h / 2, Math.min(w, h) / 6, mPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // This fires on every change, deletions included, and not only at six digits, so the
        // listener has to check the length itself. The null check also covers calls made before a
        // listener is set.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mOnFinishListener != null) {
            mOnFinishListener.setOnPasswordFinished();
        }
    }

    public String getOriginText() {
        return getText().toString();
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.mOnFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void setOnPasswordFinished();
    }
}
