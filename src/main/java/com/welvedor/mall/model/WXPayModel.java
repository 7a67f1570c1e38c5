/*
 * Gson fills each field from the JSON key of the same name; packageValue reads the key "package",
 * which is a Java keyword.
 */
package com.welvedor.mall.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数，原样填入 PayReq
 */
public class WXPayModel {
    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
