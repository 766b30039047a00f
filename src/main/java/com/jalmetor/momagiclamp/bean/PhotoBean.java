/*
 * Gson fills two URL strings from the keys pic_url_s and pic_url_b. If a key is missing, its
 * getter returns null.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class PhotoBean {
    @SerializedName("pic_url_s")
    private String pic_url_s;
    @SerializedName("pic_url_b")
    private String pic_url_b;

    public String getPic_url_s() {
        return pic_url_s;
    }

    public String getPic_url_b() {
        return pic_url_b;
    }
}
