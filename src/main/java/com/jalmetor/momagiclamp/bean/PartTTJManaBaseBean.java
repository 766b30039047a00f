/*
 * Envelope with result and msg strings and a list of PartManaBean listings, which the getter
 * returns as stored.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class PartTTJManaBaseBean {
    private String result;
    private String msg;
    private List<PartManaBean> data;

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public List<PartManaBean> getData() {
        return data;
    }
}
