/*
 * Paging pair with sum as a String and page as an int.
 */
package com.welvedor.mall.model;

//分页
public class PageModel {
    public String sum;
    public int page;
}
