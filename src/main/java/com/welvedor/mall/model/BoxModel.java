package com.welvedor.mall.model;

/**
 * 商品盲盒 模型
 */
public class BoxModel {
    public String box_id;
    public String name; //盲盒名称
    public String img_url; //盲盒图片
    public double price; //盲盒价格
    /**
     * isChecked is local selection state and is false until something sets it.
     */
    public boolean isChecked; //是否选中
}
