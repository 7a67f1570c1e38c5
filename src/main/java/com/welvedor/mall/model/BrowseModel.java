package com.welvedor.mall.model;

import java.util.List;

//浏览模型
public class BrowseModel {
    public String date;
    /**
     * Each date group holds its own items; date is display text, such as "04月07日 周二".
     */
    public List<CommodityModel> items;
    /*
    * items -> 浏览的商品
    * 商品ID ->  id
    * 商品名称 -> name
    * 商品图片 -> picture
    * 商品类型 -> type_name
    * 商品价格 -> price
    * */

}
