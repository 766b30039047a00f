/*
 * Gson reads email, wechat and qq into strings. getQQ returns the qq field, and any missing key
 * makes its getter return null.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class RegistVerify3Bean {
    @SerializedName("email")
    private String email;
    @SerializedName("wechat")
    private String wechat;
    @SerializedName("qq")
    private String qq;

    public String getWechat() {
        return wechat;
    }

    public String getQQ() {
        return qq;
    }

    public String getEmail() {
        return email;
    }
}
