/*
 * Wraps one public PriceModel reference, null until assigned.
 */
package com.welvedor.mall.event;

import com.welvedor.mall.model.PriceModel;

public class EventPrice {
    public PriceModel mPriceModel;
}
