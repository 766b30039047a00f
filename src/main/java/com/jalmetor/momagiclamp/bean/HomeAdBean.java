/*
 * Gson-mapped home-page ad entry: picture URL, web URL, type, goodId and title, all strings read
 * through getters only.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class HomeAdBean {

    @SerializedName("pic_url")
    private String pic_url;
    @SerializedName("web_url")
    private String web_url;
    /**
     * Type is an unparsed string; the bean itself neither checks nor interprets which value it
     * holds.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("goodId")
    private String goodId;
    @SerializedName("title")
    private String title;

    public String getType() {
        return type;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getTitle() {
        return title;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getPic_url() {
        return pic_url;
    }
}
