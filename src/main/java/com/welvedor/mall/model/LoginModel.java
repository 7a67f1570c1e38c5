/*
 * Login result holding the token and user_id, both as Strings.
 */
package com.welvedor.mall.model;

public class LoginModel {
    public String token; //	登录token
    public String user_id; //	用户id
}
