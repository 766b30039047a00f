package com.jalmetor.momagiclamp.bean;

/**
 * Field names are the JSON keys; every value is a String, as received.
 */
public class MyZiXunBean {
    private String product_id;// 商品id
    private String name;// 商品名称
    private String content;// 咨询内容
    private String time;// 时间

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
