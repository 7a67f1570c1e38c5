/*
 * Wraps one public, mutable CategoryTypeModel reference, null until a caller assigns it.
 */
package com.welvedor.mall.event;

import com.welvedor.mall.model.CategoryTypeModel;

public class EventCategoryType {
    public CategoryTypeModel mCategoryTypeModel;
}
