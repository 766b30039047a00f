/*
 * Envelope with result and msg strings and a PartTimeBean payload holding tags and part-time
 * categories.
 */
package com.jalmetor.momagiclamp.bean;

public class PartTimeHomeBean {
    private String result;
    private String msg;
    private PartTimeBean data;

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public PartTimeBean getData() {
        return data;
    }
}
