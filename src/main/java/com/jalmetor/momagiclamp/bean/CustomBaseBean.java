/*
 * Read-only envelope wrapping a result string around a CustomResumeBean payload, which is null if
 * never filled.
 */
package com.jalmetor.momagiclamp.bean;

public class CustomBaseBean {
    private String result;
    private CustomResumeBean data;

    public String getResult() {
        return result;
    }

    public CustomResumeBean getData() {
        return data;
    }
}
