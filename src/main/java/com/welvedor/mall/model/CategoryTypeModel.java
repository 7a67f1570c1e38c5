/*
 * Child category entry whose father_id points at its parent. It holds display and sort fields plus
 * a client-side isChecked flag, and toString lists every field.
 */
package com.welvedor.mall.model;

import java.io.Serializable;

/**
 * 精选类目-子类目模型
 */
public class CategoryTypeModel implements Serializable {

    public int id; //	分类id
    public int father_id; //	父分类id
    public String name; //	标题
    public int sort; //	排序
    public int is_index; //	是否显示:0否,1是
    public int add_time; //	添加时间
    public int update_time; //	编辑时间
    public String img_url; //图片地址
    /**
     * There is no initializer, so the Java default of false applies, the same start value
     * CategoryModel sets explicitly.
     */
    public boolean isChecked; //是否选中，默认为不选中

    @Override
    public String toString() {
        return "CategoryTypeModel{" +
                "id=" + id +
                ", father_id=" + father_id +
                ", name='" + name + '\'' +
                ", sort=" + sort +
                ", is_index=" + is_index +
                ", add_time=" + add_time +
                ", update_time=" + update_time +
                ", img_url='" + img_url + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
