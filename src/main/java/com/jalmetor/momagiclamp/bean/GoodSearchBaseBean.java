/*
 * Gson-mapped search response carrying result, msg and an ArrayList of GoodSearchBean items, each
 * read through a getter only.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GoodSearchBaseBean {
    @SerializedName("result")
    private String result;
    /**
     * Declared as ArrayList rather than List, so callers get that concrete type back and may use
     * its methods directly.
     */
    @SerializedName("data")
    private ArrayList<GoodSearchBean> data;
    @SerializedName("msg")
    private String msg;

    public ArrayList<GoodSearchBean> getData() {
        return data;
    }

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
