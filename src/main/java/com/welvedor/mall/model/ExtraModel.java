/*
 * Order pricing extras: fees and totals as doubles, with discount_rate kept as a String.
 */
package com.welvedor.mall.model;

import java.io.Serializable;

public class ExtraModel implements Serializable {
    //活动费用
    public double activity_fee;
    //优惠后总价
    public double total_price;
    //优惠前总价
    public double total_price_before;
    //运费
    public double trans_fee;
    //优惠比例
    public String discount_rate;
}
