/*
 * Public payment result fields: an int code, a message string and a type string.
 */
package com.welvedor.mall.event;

public class EventWXPay {
    public int errCode; /**错误码*/
    public String errStr; /**错误提示字符串*/
    public String type;
}
