/*
 * Browse history page: an int sum, a page kept as a String, and BrowseModel groups, each pairing
 * one date with its items.
 */
package com.welvedor.mall.model;

import java.util.List;

//浏览模型
public class BrowseListModel {


    /**
     * content : [{"date":"04月07日 周二","items":[{"id":"001201480471719936","name":"数字艺术-弥漫的星空","type_name":"数字艺术","price":"2800.00"}]}]
     * sum : 6
     * page : 1
     */

    public int sum;
    public String page;
    public List<BrowseModel> content;


}
