package com.jalmetor.momagiclamp.bean;

/**
 * Field names are the JSON keys; every value is a String, as received.
 */
public class MessageBean {
    private String title;// 标题
    private String content;// 内容
    private String date;// 时间
    private String image;// 图片
    private String url;// 点开的网页，空则不打开

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
