package com.welvedor.mall.model;

import java.io.Serializable;

public class CommodityModel implements Serializable {

    public String id; //	id
    public double pic_w; //	宽
    /**
     * Width and height are doubles, so their ratio keeps fractions; for example, 300 by 400 gives
     * 0.75.
     */
    public double pic_h;; //	高
    public String name; //	名称
    public double price; //	价格
    public String thumb; //	缩略图
    public String picture; //	主图
    public String type_name; //	分类
    public String artist_name; //	艺术家名称
    public String size; //	尺寸
    public String material; //	材质
    public int is_sell; //	是否可售（默认1）

    // 购物车
    public String goods_id; //	商品id
    /**
     * Cart fields reuse this model; goods_price and box_price are Strings, unlike price.
     */
    public String goods_name; // 商品名称
    public String goods_price; // 商品单价
    public String box_price; //	盲盒单价
    public String box_id; // 盲盒id
    public String box_name; // 盲盒名
    public int is_selected; //	是否选中

}
