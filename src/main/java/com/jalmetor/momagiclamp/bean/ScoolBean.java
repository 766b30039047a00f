package com.jalmetor.momagiclamp.bean;

/**
 * Field names are the JSON keys; every value is a String, as received.
 */
public class ScoolBean {
    private String id;// 学校id
    private String name;// 学校名称

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
