/*
 * Gson model for the invitation page; it has read-only fields filled by name from the JSON and no
 * setters, so every value comes from the server.
 */
package com.welvedor.mall.model;

/**
 * 个人中心-邀请码模型
 */
public class InvitationCodeModel {
    private String url; //邀请链接，也做二维码内容
    private String avatar;
    private String nickname;
    private String role; //身份名称
    private String invitor; //自己的邀请码

    public String getUrl() {
        return url;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRole() {
        return role;
    }

    public String getInvitor() {
        return invitor;
    }
}
