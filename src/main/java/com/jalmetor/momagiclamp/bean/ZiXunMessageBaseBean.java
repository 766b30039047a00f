/*
 * Gson reads result as a string and data as an ArrayList of ZiXunMessageBean. getData returns that
 * list itself, or null when data is absent.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ZiXunMessageBaseBean {
    @SerializedName("result")
    private String result;
    @SerializedName("data")
    private ArrayList<ZiXunMessageBean> data;

    public String getResult() {
        return result;
    }

    public ArrayList<ZiXunMessageBean> getData() {
        return data;
    }
}
