package com.welvedor.mall.model;

/**
 * 个人中心-地址管理-地址列表-地址模型
 */
public class AddressModel {
    public String id; //地址id
    public String name; //联系人
    public String phone; //手机号
    public String address; //详细地址
    public String region; //区
    /**
     * Only 1 marks the default address; 0 and any other value read as not default.
     */
    public int is_default; //是否是默认地址标识,0否1是
}
