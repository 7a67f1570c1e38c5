/*
 * Top-level category parsed from server data. It carries a list of child CategoryTypeModel entries
 * and a client-side isChecked flag used for selection. The class is marked Serializable, as is its
 * child type, and toString dumps every field.
 */
package com.welvedor.mall.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页-精选类目模型
 */
public class CategoryModel implements Serializable {
    public int id; //	id
    public int father_id; //	父分类id
    public String name; //	名字
    public int sort; //	排序（从小到大升序）
    public int is_index; //	是否显示0 否 1 是
    public int add_time; //	添加时间
    public int update_time; //	修改时间
    public String img_url; //	图片url
    public List<CategoryTypeModel> children; //	子分类列表
    /**
     * Selection state that is set only on the client; every new instance starts unchecked.
     */
    public boolean isChecked = false; //是否选中，默认为不选中
    @Override
    public String toString() {
        // Children print through CategoryTypeModel.toString, and a null children list prints as
        // null.
        return "CategoryModel{" +
                "id=" + id +
                ", father_id=" + father_id +
                ", name='" + name + '\'' +
                ", sort=" + sort +
                ", is_index=" + is_index +
                ", add_time=" + add_time +
                ", update_time=" + update_time +
                ", img_url='" + img_url + '\'' +
                ", children=" + children +
                ", isChecked=" + isChecked +
                '}';
    }
}
