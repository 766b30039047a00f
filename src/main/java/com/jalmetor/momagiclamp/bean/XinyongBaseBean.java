/*
 * Gson reads result as a string and data as one nested XinyongBean. data stays null if its key is
 * missing.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class XinyongBaseBean {
    @SerializedName("result")
    private String result;
    @SerializedName("data")
    private XinyongBean data;

    public String getResult() {
        return result;
    }

    public XinyongBean getData() {
        return data;
    }
}
