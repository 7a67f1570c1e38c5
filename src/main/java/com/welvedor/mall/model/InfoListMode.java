/*
 * Generic wrapper holding a single list, info, of any element type.
 */
package com.welvedor.mall.model;

import java.util.List;

public class InfoListMode<T> {
    public List<T> info;
}
