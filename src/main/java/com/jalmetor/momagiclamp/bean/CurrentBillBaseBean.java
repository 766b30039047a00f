/*
 * Read-only response envelope: result and msg strings plus a CurrentBillBean payload, each null
 * until filled reflectively.
 */
package com.jalmetor.momagiclamp.bean;

public class CurrentBillBaseBean {
    private String result;
    private String msg;
    private CurrentBillBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public CurrentBillBean getData() {
        return data;
    }
}
