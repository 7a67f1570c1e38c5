package com.welvedor.mall.model;

/**
 * 首页-banner模型
 */
public class BannerModel {
    public int id; //	编号
    public String title; //	标题
    public String img_url; //	图片url
    public String redirect_url; //	跳转url
    /**
     * Lower sort values come first; equal values get no defined order from this model.
     */
    public int sort; //	排序（从小到大升序）
    public int status; //	状态（0:隐藏,1:显示）
    public int add_time; //	添加时间
    public int update_time; //	更新时间
}
