package com.welvedor.mall.model;

//金额
public class AmountModel {
    //金额
    public String money;

}
