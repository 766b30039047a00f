/*
 * Gson-mapped block pairing a time string with an ArrayList of HomeLimitBean items; HomeBean holds
 * it under limitedProduct.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeLimitBaseBean {
    @SerializedName("time")
    private String time;
    @SerializedName("list")
    private ArrayList<HomeLimitBean> list;

    public String getTime() {
        return time;
    }

    public ArrayList<HomeLimitBean> getList() {
        return list;
    }
}
