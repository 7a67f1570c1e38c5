/*
 * Runtime-retained method marker found by MPermission's reflection; the method runs when its value
 * equals the request code and nothing was refused, including when no dialog was needed.
 */
package com.welvedor.mall.utils.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限全部允许时调用，value 为请求码；方法须为 public 无参
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionGranted {
    int value();
}
