/*
 * Holds a title together with long max and min bounds.
 */
package com.welvedor.mall.model;

public class ExplaiinInfoModel {

    public long max;
    public long min;
    public String title;
}
