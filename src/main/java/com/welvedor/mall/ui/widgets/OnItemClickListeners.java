package com.welvedor.mall.ui.widgets;

import android.view.View;

/**
 * 通用ItemAdapter点击事件监听接口
 */
public interface OnItemClickListeners {

    /**
     * Item 点击事件
     *
     * @param v        view
     * @param position 点击位置
     */
    void onItemClick(View v, int position);

    /**
     * 删除点击事件
     *
     * @param position 点击位置
     */
    void onDeleteClick(int position);
}
