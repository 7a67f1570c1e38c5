package com.welvedor.mall.model;

public class UserInfoModel {
    public String avatar; // 用户头像地址(图片url)
    public String nickname; //用户昵称
    public String mobile; //	用户手机号码
    public String phone; //	用户手机号码
    public String invite_code;  //邀请码
    //Customer:客户，Employee:员工
    public String role_id;
    public String role_name; //	用户角色名
    //是否显示邀请码0不显示 1显示(默认为1)
    public String show_invite_business;

}
