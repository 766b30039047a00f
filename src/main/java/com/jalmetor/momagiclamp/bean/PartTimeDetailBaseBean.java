/*
 * Envelope wrapping a result string around a PartTimeDetailBean payload.
 */
package com.jalmetor.momagiclamp.bean;

public class PartTimeDetailBaseBean {
    private String result;
    private PartTimeDetailBean data;

    public String getResult() {
        return result;
    }

    public PartTimeDetailBean getData() {
        return data;
    }
}
