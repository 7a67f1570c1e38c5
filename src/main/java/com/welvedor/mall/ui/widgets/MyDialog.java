/*
 * A Dialog built with a theme and a layout resource id. The layout is only set as its content in
 * onCreate, so it is inflated when the dialog is first created.
 */
package com.welvedor.mall.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class MyDialog extends Dialog {
    /**
     * Resource id passed to setContentView in onCreate.
     */
    private int layout;

    public MyDialog(Context context, int theme, int layout) {
        super(context, theme);
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layout);
    }


}
