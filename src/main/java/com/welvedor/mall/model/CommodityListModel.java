package com.welvedor.mall.model;

import java.util.List;

public class CommodityListModel {
    public int current_page; // 当前页
    public List<CommodityModel> data; //	商品列表
    public int per_page; // 每页商品数量
    public int total; // 商品总数量
    /**
     * last_page is the page count; total counts goods and per_page counts goods per page.
     */
    public int last_page; // 共多少页
}
