/*
 * Order summary row: status, button texts, totals and a list of OrderGoodsModel goods.
 */
package com.welvedor.mall.model;

import java.util.List;

public class OrderModel {
    public String id;
    public String order_no;
    public String actual_payment;
    /**
     * total_price is a double here, while actual_payment is a String.
     */
    public double total_price;
    public int status;
    public String status_title;
    public String button_cancel;
    public String button_pay;
    public String button_receive;
    public int add_time;
    public String msg;
    public String separate_line;
    public String payment_remain_time;
    public List<OrderGoodsModel> goods;
    public int goods_count;
    /**
     * Both bounds are ints here, whereas OrderDateModel holds the start as a long.
     */
    public int payment_remain_time_start;
    public int payment_remain_time_end;

}
