/*
 * Serializable bundle of public filter fields: category and price lists, the selected price and
 * second-level type, and typed price bounds.
 */
package com.welvedor.mall.event;

import com.welvedor.mall.model.CategoryModel;
import com.welvedor.mall.model.CategoryTypeModel;
import com.welvedor.mall.model.PriceModel;

import java.io.Serializable;
import java.util.List;

public class EventFilter implements Serializable{
    public List<CategoryModel> categoryData;//一级目录model
    public PriceModel mPriceModel;//价格model
    public boolean isSelectSecondType=false;
    /**
     * Boxed Long, so an unset bound is null rather than zero.
     */
    public Long inputMinPrice;//输入框最小价格
    public Long inputMaxPrice;//输入框最大价格
    public CategoryTypeModel mCategoryTypeModel;//二级类目
    public List<PriceModel> priceData;//价格model
}
