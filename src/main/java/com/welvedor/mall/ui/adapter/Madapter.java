/*
 * Abstract BaseAdapter that also requires subclasses to expose their item list and accept a
 * selected position and a selection colour.
 */
package com.welvedor.mall.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * description：BaseAdapater
 * ========================================
 */
public abstract class Madapter extends BaseAdapter {
    public abstract List<?> getItems();

    public abstract void setSelectedPosition(int position);

    public abstract void setSelectColor(int color);
}
