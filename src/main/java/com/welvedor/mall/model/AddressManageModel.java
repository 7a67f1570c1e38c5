/*
 * Holds a page index, a sum count and the AddressModel entries of that page.
 */
package com.welvedor.mall.model;

import java.util.List;

public class AddressManageModel {
    public int page;
    public int sum;
    public List<AddressModel> content;
}
