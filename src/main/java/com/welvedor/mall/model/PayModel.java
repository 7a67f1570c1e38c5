package com.welvedor.mall.model;

/**
 * 支付模型
 */
public class PayModel {

    public String id; //订单id
    public long add_time; //订单创建时间
    public double total_price; //订单总金额
    /**
     * amount is the sum for paying again and is kept apart from total_price.
     */
    public double amount; //再次支付，支付金额
}
