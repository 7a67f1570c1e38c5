/*
 * Payment result: order number and id, an int method code, the total and an info text.
 */
package com.welvedor.mall.model;

import java.io.Serializable;

public class PayResultModel implements Serializable {

    public String order_no; //	订单号
    public String order_id;  //订单ID
    public int pay_method; //	支付方式1微信2支付宝
    public double total_price; //订单总额
    public String info; //订单相关信息
}
