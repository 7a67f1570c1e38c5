/*
 * Cart snapshot: the item count as text, the total price as a double, and the item list.
 */
package com.welvedor.mall.model;

import java.util.List;

/**
 * 购物车所有数据模型
 */
public class CartListModel {
    public String total_count; //	商品数量
    public double total_price; //	商品总额
    public List<CommodityModel> list; //商品列表
}
