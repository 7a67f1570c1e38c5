/*
 * Holds a list of Strings under info.
 */
package com.welvedor.mall.model;

import java.util.List;

public class SearchHistoryModel {
    public List<String> info;
}
