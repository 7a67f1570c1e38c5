package com.welvedor.mall.model;

/**
 * 个人中心-主页模型
 */
public class HomepageModel {
    public String avatar; // 头像图片url
    public String nickname; // 昵称
    public String vip; // 会员图片
    /**
     * role is text, such as Customer or Employee, not a numeric code.
     */
    public String role; // 角色		Customer:普通用户 Employee:员工
    public String next_level; //	下一级别的信息

}
