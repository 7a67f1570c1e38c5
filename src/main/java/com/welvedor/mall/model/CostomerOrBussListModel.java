/*
 * Gson model of one page of the customer or merchant list: the page count and order totals, plus
 * one row per person. Gson fills the private fields by their names, so each name has to match its
 * JSON key; there are no setters.
 */
package com.welvedor.mall.model;

import java.util.List;

/**
 * 我的业务-客户/商家列表模型
 */
public class CostomerOrBussListModel {
    private int total_pages;
    /**
     * Absent keys leave the numeric fields at 0 and the strings and list at null.
     */
    private double total_order; //订单总数
    private double total_amount; //订单总额
    private List<ListBean> list;

    public int getTotal_pages() {
        return total_pages;
    }

    public double getTotal_order() {
        return total_order;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Each row carries its own customer, order and amount totals beside the page totals above.
     */
    public static class ListBean {
        private String username; //手机号
        private String nickname;
        private String role_name;
        private String role_id;
        private String register_date;
        private double total_customers;
        private double total_order;
        private double total_amount;
        private String invitor; //下一级列表用的邀请码
        private String user_id;
        /**
         * Kept as the raw string the server sends; nothing here turns it into a boolean.
         */
        private String is_self;

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRole_name() {
            return role_name;
        }

        public String getRole_id() {
            return role_id;
        }

        public String getRegister_date() {
            return register_date;
        }

        public double getTotal_customers() {
            return total_customers;
        }

        public double getTotal_order() {
            return total_order;
        }

        public double getTotal_amount() {
            return total_amount;
        }

        public String getInvitor() {
            return invitor;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getIs_self() {
            return is_self;
        }
    }
}
