package com.jalmetor.momagiclamp.bean;

/**
 * Field names are the JSON keys; every value is a String, as received.
 */
public class LimitedShopBean {
    private String product_id;// 商品id
    private String name;// 商品名称
    private String image;// 商品图片
    private String price;// 价格
    private String iscollection;// "1" 已收藏

    public String getProduct_id() {
        return product_id;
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

    public String getIscollection() {
        return iscollection;
    }
}
