/*
 * Plain holder of five strings (user_name, user_head, content, reply and datetime) with getters
 * only, so values stay as the parser set them.
 */
package com.jalmetor.momagiclamp.bean;

public class ProductConsultBean {
    private String user_name;
    private String user_head;
    private String content;
    private String reply;
    private String datetime;

    public String getUser_name() {
        return user_name;
    }

    public String getUser_head() {
        return user_head;
    }

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

    /**
     * Returned as raw text; any date formatting is left to the caller.
     */
    public String getDatetime() {
        return datetime;
    }
}
