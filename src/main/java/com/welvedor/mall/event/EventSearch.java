/*
 * Holds one public search string, null until assigned.
 */
package com.welvedor.mall.event;

public class EventSearch {
    public String searchText;
}
