/*
 * Search filter choice made of text, category, type and amount, all held as Strings.
 */
package com.welvedor.mall.model;

public class FilterResultModel {

    public String searchText;
    public String category;
    public String type;
    public String amount;

    @Override
    public String toString() {
        // The amount field prints under the label minAmount, so logs show minAmount=.
        return "FilterResultModel{" +
                "searchText='" + searchText + '\'' +
                ", category='" + category + '\'' +
                ", type='" + type + '\'' +
                ", minAmount='" + amount + '\'' +
                '}';
    }
}
