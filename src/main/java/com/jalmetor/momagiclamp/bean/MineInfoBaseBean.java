/*
 * Gson-mapped envelope holding a result string and a MineInfoBean profile payload, the payload
 * null when its key is absent.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class MineInfoBaseBean {
    @SerializedName("result")
    private String result;
    @SerializedName("data")
    private MineInfoBean data;

    public String getResult() {
        return result;
    }

    public MineInfoBean getData() {
        return data;
    }
}
