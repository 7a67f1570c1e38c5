/*
 * An EditText for amounts whose text size switches between two pixel sizes read from layout
 * attributes. It uses a hint size while the field is empty or only whitespace, and a text size
 * once it holds visible characters. Every constructor runs initArrt, which reads both sizes,
 * starts at the hint size and registers the watcher that re-checks the content on each edit. Its
 * input filters are always replaced by one AmountFilter.
 */
package com.welvedor.mall.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.welvedor.mall.R;

public class AmountEditText extends AppCompatEditText {

    /**
     * Pixel size used while the trimmed text is empty, i.e. while the hint is showing.
     */
    private float mHintTextSize;
    private float mTextSize;

    public AmountEditText(Context context) {
        super(context);
        initArrt(context, null);
    }


    public AmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initArrt(context, attrs);

    }

    /**
     * Built by the field initializer, which runs after super() and before the constructor body, so
     * it already exists when initArrt registers it.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field's current text rather than s and trims it, so "  " counts as empty
            // and keeps the hint size, while " 5" switches to mTextSize.
            if (TextUtils.isEmpty(getText().toString().trim())) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintTextSize);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initArrt(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AmountEditText);
        // Both sizes are in pixels. The default is 10sp, e.g. 30px
        // at a scaled density of 3, truncated to whole pixels by the int cast.
        mHintTextSize = (int) typedArray.getDimension(R.styleable.AmountEditText_aet_hintTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        mTextSize = (int) typedArray.getDimension(R.styleable.AmountEditText_aet_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        // Starts at the hint size because the watcher only fires on later edits.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintTextSize);
        addTextChangedListener(mTextWatcher);
        typedArray.recycle();

    }

    public AmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initArrt(context, attrs);

    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // The array passed in is ignored, so any filter a caller sets is dropped in favour of a
        // single AmountFilter.
        super.setFilters(new InputFilter[]{new AmountFilter()});
    }
}
