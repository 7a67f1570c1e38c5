package com.welvedor.mall.model;

import java.io.Serializable;

/**
 * Serializable; every field is a String or int, so none of them blocks serialization.
 */
public class ArtistDetailsModel implements Serializable {
    public String id; //艺术家id
    public String picture; //图标
    public String name; //名字
    public String description; //介绍
    public String detail; //介绍详情
    public int sex; //性别
    public String city; //	城市
    public String roots; //地区籍贯
}
