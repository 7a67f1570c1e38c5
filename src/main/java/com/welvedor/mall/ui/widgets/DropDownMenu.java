package com.welvedor.mall.ui.widgets;

import android.content.Context;
import android.view.View;

/**
 * Only the type of FilterCategoryView's unused dropDownMenu field.
 */
public class DropDownMenu extends View {

    public DropDownMenu(Context context) {
        super(context);
    }
}
