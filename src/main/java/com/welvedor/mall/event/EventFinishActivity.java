/*
 * Two public boolean flags, both false unless a sender sets them.
 */
package com.welvedor.mall.event;

public class EventFinishActivity {
    public boolean isPaySuccess;//支付是否成功
    public boolean setLoginPedSuccess;
}
