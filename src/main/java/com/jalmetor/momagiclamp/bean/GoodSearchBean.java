/*
 * Gson-mapped search hit whose six fields each take the JSON key of the same name, so renaming a
 * field keeps its mapping only while its annotation stays.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class GoodSearchBean {
    @SerializedName("product_id")
    private String product_id;
    @SerializedName("product_name")
    private String product_name;
    @SerializedName("product_subtitle")
    private String product_subtitle;
    @SerializedName("product_image")
    private String product_image;
    /**
     * Price and month_payment are strings, so any arithmetic needs parsing first, and a null or
     * non-numeric value makes Integer or Double parsing throw.
     */
    @SerializedName("product_price")
    private String product_price;
    @SerializedName("month_payment")
    private String month_payment;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_subtitle() {
        return product_subtitle;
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
