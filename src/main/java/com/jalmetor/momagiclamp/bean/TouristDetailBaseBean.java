/*
 * Pairs result and msg strings with a single TouristDetailBean in data, each matched to its key by
 * field name.
 */
package com.jalmetor.momagiclamp.bean;

public class TouristDetailBaseBean {
    private String result;
    private String msg;
    private TouristDetailBean data;

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public TouristDetailBean getData() {
        return data;
    }
}
