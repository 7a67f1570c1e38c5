/*
 * Carries one int type, set at construction, in a public mutable field.
 */
package com.welvedor.mall.event;

public class EventWalletDetail {
    public int type;

    public EventWalletDetail(int type) {
        this.type = type;
    }
}
