package com.welvedor.mall.model;

import java.util.List;

/**
 * 首页推荐商品数据模型
 */
public class HomeRecommendModel {
    // 新品模型
    public List<CommodityModel> new_goods;
    // 推荐商品
    public List<CommodityModel> recommend_goods;
    // 艺术家
    public List<ArtistModel> artists;
    // 类目
    public List<CategoryModel> category;

}
