/*
 * Order page with sum and page as Strings and a list of OrderModel entries.
 */
package com.welvedor.mall.model;

import java.util.List;

public class OrderListModel {
    public String sum;
    public String page;
    public List<OrderModel> content;
}
