/*
 * Payment reply holding order_no and a WXPayModel info object.
 */
package com.welvedor.mall.model;

public class WXPayResultModel {

    public String order_no; //	订单号
    public WXPayModel info;
}
