package com.jalmetor.momagiclamp.bean;

/**
 * Field names are the JSON keys; every value is a String, as received.
 */
public class CustomBean {
    private String id;// 兼职类型id
    private String name;// 名称
    private String img;// 图标

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
