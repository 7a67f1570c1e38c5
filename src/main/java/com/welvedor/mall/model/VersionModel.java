package com.welvedor.mall.model;

public class VersionModel {
    public int id; // id
    public String title; // 标题
    public String description; // 描述内容
    public String android_apk; // apk包下载地址
    /**
     * 1 means update and 2 means no update; 0 is not used.
     */
    public int is_update; //是否更新  1 更新  2 不更新
    public String version; // APP 版本号

}
