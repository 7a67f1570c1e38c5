/*
 * Collected goods page: page as a String, an int sum, and the CommodityModel entries.
 */
package com.welvedor.mall.model;

import java.util.List;

public class CollectMode {
    public String page;
    public int sum;
    public List<CommodityModel> content;
}
