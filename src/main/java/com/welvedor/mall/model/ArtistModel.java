package com.welvedor.mall.model;

// 艺术家
public class ArtistModel {
    /**
     * id is a String here, while BannerModel and CategoryModel use int ids.
     */
    public String id; //	艺术家id
    public String name;   //艺术家名字
    public String picture;    //艺术家图片
    public String type_name;    //艺术家行业
    public String slogan;    //艺术家标语


}
