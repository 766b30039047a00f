package com.jalmetor.momagiclamp.bean;

/**
 * Field names are the JSON keys; every value is a String, as received.
 */
public class MyFavoritesBean {
    private String id;// 收藏id
    private String product_id;// 商品id
    private String product_name;// 商品名称
    private String product_image;// 商品图片
    private String product_price;// 售价
    private String product_quantity;// 库存
    private String month_payment;// 月供

    public String getId() {
        return id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_quantity() {
        return product_quantity;
    }

    public String getMonth_payment() {
        return month_payment;
    }
}
