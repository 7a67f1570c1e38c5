/*
 * Shows an amount next to a unit label, using two text views looked up from its layout. The
 * setters change either text on its own, while the color setter and the SP-based size setter apply
 * to both views at once. setData sets the unit to a fixed string resource.
 */
package com.welvedor.mall.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.UIUtils;

/**
 * 单位、金额文本框
 */
public class UnitAmountTextView extends BaseRelativeLayout<String> {


    private TextView mTvAmount;
    private TextView mTvUnit;

    public UnitAmountTextView(Context context) {super(context);}

    public UnitAmountTextView(Context context, AttributeSet attrs) {super(context, attrs);}

    public UnitAmountTextView(Context context, AttributeSet attrs, int defStyleAttr) {super(context, attrs, defStyleAttr);}

    @Override
    protected int bindLayout() { return R.layout.unit_amount_textview;}

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every setter below uses these two fields directly, so this lookup must have run before
        // any of them is called.
        mTvAmount = (TextView) findViewById(R.id.tv_amount);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
    }

    @Override
    public void setData(String data) {
        mTvUnit.setText(UIUtils.getIdString(R.string.commodityDetail_unit));
    }

    public void setUnit(String unit) {
        mTvUnit.setText(unit);
    }

    public void setTvAmount(String amount) {
        mTvAmount.setText(amount);
    }

    public void setTvAmount(double amount) {
        // The double is turned into display text by the shared amount formatter, so callers don't
        // format it themselves.
        mTvAmount.setText(CodeUtils.formatAmount2String(amount));
    }

    public void setUntiSize(int size) {
        // The one-argument TextView.setTextSize reads the value as scaled pixels, the same unit
        // that setTextSize below passes explicitly.
        mTvUnit.setTextSize(size);
    }

    public void setAmountSize(int size) {
        mTvAmount.setTextSize(size);
    }

    public void setTextColor(int color) {
        mTvUnit.setTextColor(color);
        mTvAmount.setTextColor(color);
    }

    public void setTextSize(int size) {
        mTvUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        mTvAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
