/*
 * Gson-mapped review entry: reviewer name and image, text content with an ArrayList of content
 * image strings, a dateline, and item image, name, price and typename.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyPingJiaBean {
    @SerializedName("image")
    private String image;
    @SerializedName("content")
    private String content;
    /**
     * Null when the key is missing rather than an empty list, so callers iterating it need a null
     * check.
     */
    @SerializedName("content_images")
    private ArrayList<String> content_images;
    /**
     * Dateline arrives as unparsed text; the bean converts no format.
     */
    @SerializedName("dateline")
    private String dateline;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private String price;
    @SerializedName("typename")
    private String typename;

    @SerializedName("user_name")
    private String user_name;
    @SerializedName("user_image")
    private String user_image;

    public String getUser_name() {
        return user_name;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getContent_images() {
        return content_images;
    }

    public String getDateline() {
        return dateline;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getTypename() {
        return typename;
    }
}
