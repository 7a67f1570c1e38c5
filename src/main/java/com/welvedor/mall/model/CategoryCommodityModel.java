/*
 * Paging fields current_page, total_page and search_res, together with the CommodityModel goods of
 * that page.
 */
package com.welvedor.mall.model;

import java.util.List;

/**
 * 艺术家分类-分类详情-详情列表-类目商品列表模型
 */
public class CategoryCommodityModel {
    public int current_page; //	当前页码
    public int total_page; //	共几页
    public int search_res; //	每页几条
    public List<CommodityModel> goods; //	商品列表
}
