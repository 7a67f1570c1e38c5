package com.welvedor.mall.model;

/**
 * 商品详情模型
 */
public class CommodityDetailModel {
    public String good_picture; //	商品主图
    public String good_picture_thumb; //	商品缩略图
    public String goood_desc; //	商品描述
    public String art_id; //	艺术家id
    public String art_name; //	艺术家名称
    public String art_picture; //	艺术家图片
    public String art_desc; //	艺术家简介
    public String good_name; //	商品名称
    /**
     * price is a boxed Double and can be null; unboxing a null throws NullPointerException.
     */
    public Double price; //	商品价格
    public String size; //	尺寸
    public String type_name; //	商品的艺术分类
    public long collections; //	商品收藏次数
    public long page_view; //	商品浏览量
    /**
     * 1 means collected; is_sell 0 means reservation only, and 1 means it can be bought.
     */
    public int is_collect; //	商品否已被收藏	1已收藏 0未收藏
    public int is_sell; //	商品是否可购买	0不可购买(预约)，1可购买

}
