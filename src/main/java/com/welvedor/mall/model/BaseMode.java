/*
 * Generic server reply: an int code, a typed data payload and a message text.
 */
package com.welvedor.mall.model;

public class BaseMode<T> {

    public int code;
    public T data;
    public String message;

    /**
     * Success means the code is exactly 200; any other code, such as 201, counts as failure.
     */
    public boolean isSuccess() {
        return code == 200;
    }

}
