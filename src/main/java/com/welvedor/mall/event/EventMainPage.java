/*
 * Carries one int page index, set by the constructor, in a public field.
 */
package com.welvedor.mall.event;

public class EventMainPage {
    public int currentPage;

    public EventMainPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
