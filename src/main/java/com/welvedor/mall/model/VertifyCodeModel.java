/*
 * Keeps invite_code and show_invite_business private behind plain getters and setters, both as
 * Strings.
 */
package com.welvedor.mall.model;

public class VertifyCodeModel {

    private String invite_code;

    /**
     * 是否显示邀请码0不显示 1显示(默认为1)
     */
    private String show_invite_business;

    /**
     * The flag is a String, so callers compare it as text, such as "0", not as an int.
     */
    public String getShow_invite_business() {
        return show_invite_business;
    }

    public void setShow_invite_business(String show_invite_business) {
        this.show_invite_business = show_invite_business;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }
}
