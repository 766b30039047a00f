/*
 * Pairs result and msg strings with one ResumeBean in data. The fields have no annotations, so
 * each maps by its own name.
 */
package com.jalmetor.momagiclamp.bean;

public class ResumeBaseBean {
    private String result;
    private String msg;
    private ResumeBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public ResumeBean getData() {
        return data;
    }
}
