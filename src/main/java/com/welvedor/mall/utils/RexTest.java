/*
 * Checks a password against a pattern of ASCII letters and digits with bounded length; null fails.
 */
package com.welvedor.mall.utils;

/**
 * 正则校验
 */
public class RexTest {

    /**
     * 登录密码：6-16 位字母或数字
     */
    public static boolean isPassword(String password) {
        return password != null && password.matches("^[a-zA-Z0-9]{6,16}$");
    }
}
