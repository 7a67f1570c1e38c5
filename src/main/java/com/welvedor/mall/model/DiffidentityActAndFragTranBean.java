/*
 * Carries five values from an Activity to a Fragment, all set once through the constructor.
 */
package com.welvedor.mall.model;

/**
 * 不同身份Activity跳转到Fragment时传递的Bean
 */
public class DiffidentityActAndFragTranBean {


    public String tabType;
    /**
     * This is a boxed Integer, so it may be null, and unboxing a null would throw.
     */
    public Integer diffPageType;
    public String invitation;
    public String userId;
    /**
     * isSelf is held as a String, not a boolean.
     */
    public String isSelf;





    public DiffidentityActAndFragTranBean(String tabType, Integer diffPageType, String invitation, String userId, String isSelf) {
        this.tabType = tabType;
        this.diffPageType = diffPageType;
        this.invitation = invitation;
        this.userId = userId;
        this.isSelf = isSelf;
    }

}
