package com.jalmetor.momagiclamp.bean;

/**
 * Field names are the JSON keys; every value is a String, as received.
 */
public class HomeLimitBean {
    private String id;// 商品id
    private String name;// 商品名称
    private String image;// 商品图片
    private String price;// 月供

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }
}
