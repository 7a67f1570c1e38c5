/*
 * Draws one category tab: the category name, with an underline that appears only when the tab is
 * selected.
 */
package com.welvedor.mall.ui.category.area;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.BaseRelativeLayout;
import com.welvedor.mall.model.CategoryModel;
import com.welvedor.mall.utils.UIUtils;

public class TabView extends BaseRelativeLayout<CategoryModel> {

    private TextView mTvText;
    private View mLine;

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int bindLayout() {
        return R.layout.area_tab_view;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mTvText = (TextView) findViewById(R.id.tv_tab_text);
        mLine = findViewById(R.id.view_tab_line);
    }

    @Override
    public void setData(CategoryModel categoryModel) {
        // An empty name keeps the text already shown; the model itself must not be null.
        if (!TextUtils.isEmpty(categoryModel.name)) {
            mTvText.setText(categoryModel.name);
        }
        isSelector(categoryModel.isChecked);
    }

    public void isSelector(boolean selector) {
        // Selected tabs use color3c at 16 sp with the underline shown, and others use color666 at
        // 14 sp with it gone. The single-argument setTextSize takes sp units.
        mTvText.setTextColor(UIUtils.getIdColor(selector ? R.color.color3c : R.color.color666));
        mTvText.setTextSize(selector ? 16 : 14);
        mLine.setVisibility(selector ? VISIBLE : GONE);
    }
}
