/*
 * Price range option for a picker: a label, an id, a checked flag and min and max bounds.
 */
package com.welvedor.mall.model;

import java.io.Serializable;

/**
 * 价格区间模型
 */
public class PriceModel implements Serializable {
    public String showText; // 显示名字
    public int id; // ID
    public boolean isCheck; // 是否被选中
    /**
     * Both bounds are boxed Longs, so either may be null, and toString then prints null.
     */
    public Long minPrice; // 显示的最小价格
    public Long maxPrice; // 显示的最大价格

    @Override
    public String toString() {
        return "PriceModel{" +
                "showText='" + showText + '\'' +
                ", id=" + id +
                ", isCheck=" + isCheck +
                ", minPrice=" + minPrice +
                ", maxPrice=" + maxPrice +
                '}';
    }
}
