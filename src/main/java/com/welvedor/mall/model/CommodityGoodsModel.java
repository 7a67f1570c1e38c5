package com.welvedor.mall.model;

/**
 * 商品信息模型
 */
public class CommodityGoodsModel {
    /**
     * Holds both id and goods_id; price is a String here, unlike the double in CommodityModel.
     */
    public String id; //	商品ID
    public String goods_id; //	商品ID
    public String thumb; //	商品预览图
    public String goods_name; //	商品名
    public String price; //	商品价格
    public String size; //	商品尺寸
    public String type_name; //所属类型
    public String artist_name; //	所属艺术家
}
