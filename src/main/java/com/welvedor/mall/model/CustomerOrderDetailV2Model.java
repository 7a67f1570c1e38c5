/*
 * List row for a multi-type adapter. itemType picks one of three layouts and spanSize gives the
 * row's span. Both are set in the constructor, but only spanSize can be changed later.
 */
package com.welvedor.mall.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CustomerOrderDetailV2Model implements MultiItemEntity {

    /**
     * These three constants are the values meant for itemType.
     */
    public static final int TITLE_NICKNAME_AND_MONEY = 1; //昵称和余额
    public static final int TITLE_BUSSINESS = 2; //业务订单和金额
    public static final int CONTENT = 3; //内容



    private int itemType;
    private int spanSize;

    public int getSpanSize() {
        return spanSize;
    }

    public CustomerOrderDetailV2Model(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
