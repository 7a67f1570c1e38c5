/*
 * Order detail parsed from server data: identity, status and button texts, money fields as
 * Strings, timestamps as longs, and nested address, goods and logistics types. The nested types
 * are static, so they can be created without an outer instance.
 */
package com.welvedor.mall.model;

import java.util.List;

/***
 * 订单详情
 */
public class OrderDateModel {
    public String id;
    public String order_no;
    public int address_id;
    public int status;
    public String status_title;
    public String button_cancel;
    public String button_pay;
    public String button_receive;
    public String payment_remain_time;
    public String separate_line;
    public String msg;
    public String total_price;
    public String freight;
    public String actual_payment;
    public String discount;
    public long add_time;
    public long pay_time;
    public long update_time;
    public int goods_count;
    public List<GoodsModel> goods;
    public int user_id;
    public String pay_method;
    public String activity;
    public String discount_rate;
    /**
     * This is the nested AddressModel, not the package-level one; it has an int id and no region
     * or is_default.
     */
    public AddressModel address;
    public List<Logistics> logistics;
    /**
     * start is a long but end is an int, while OrderModel holds both as ints.
     */
    public long payment_remain_time_start;
    public int payment_remain_time_end;


    public static class AddressModel {
        public int id;
        public String name;
        public String phone;
        public String address;

    }

    public static class GoodsModel {
        public int goods_id;
        public String thumb;
        public String goods_name;
        public String size;
        public String artist_name;
        public String type_name;
        public int box_id;
        public String box_name;
        /**
         * This is a boxed Double, so a missing price stays null and unboxing it would throw.
         */
        public Double goods_price;

    }
    public static class Logistics {
        public String ftime;
        public String context;
        public String time;
    }

}
