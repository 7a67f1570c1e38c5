package com.welvedor.mall.model;

/**
 * 支付密码是否存在相关
 */
public class ResultModel {
    /**
     * 1 only when a payment password has been set, otherwise 0.
     */
    public int pay_pwd;//	是否设置过	0未设置 1已设置
    public String phone;//	设置过的手机号
}
