/*
 * Carries the CommodityModel passed at construction in a public field that callers can still
 * reassign.
 */
package com.welvedor.mall.event;

import com.welvedor.mall.model.CommodityModel;

public class EventDeleteMyCommodity {
    public CommodityModel mCommodityModel;

    public EventDeleteMyCommodity(CommodityModel mCommodityModel) {
        this.mCommodityModel = mCommodityModel;
    }
}
