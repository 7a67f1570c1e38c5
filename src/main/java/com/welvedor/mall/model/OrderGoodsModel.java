/*
 * One ordered good: an int id, display texts and a primitive double price, with no box_id.
 */
package com.welvedor.mall.model;

public class OrderGoodsModel {
    public int goods_id;
    public String thumb;
    public String goods_name;
    public String size;
    public String artist_name;
    public String type_name;
    public String box_name;
    public double goods_price;

}
