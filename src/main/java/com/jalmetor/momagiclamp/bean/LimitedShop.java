/*
 * Gson-mapped pair of a countdown string and an ArrayList of LimitedShopBean products.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LimitedShop {
    /**
     * Countdown is kept as raw text; any timing logic must parse it first.
     */
    @SerializedName("countdown")
    private String countdown;
    @SerializedName("productList")
    private ArrayList<LimitedShopBean> productList;

    public ArrayList<LimitedShopBean> getProductList() {
        return productList;
    }

    public String getCountdown() {
        return countdown;
    }
}
