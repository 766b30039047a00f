/*
 * Gson maps the product_ keys and month_payment into six strings with getters only. Quantity,
 * price and monthly payment stay text: Gson turns a JSON number such as 99.5 into the String
 * "99.5", so callers must parse before computing.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class ShopBean {
    @SerializedName("product_id")
    private String product_id;
    @SerializedName("product_quantity")
    private String product_quantity;
    @SerializedName("product_image")
    private String product_image;
    @SerializedName("product_price")
    private String product_price;
    @SerializedName("product_name")
    private String product_name;
    @SerializedName("month_payment")
    private String month_payment;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_quantity() {
        return product_quantity;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getMonth_payment() {
        return month_payment;
    }
}
