/*
 * Envelope with result and msg strings and a list of PartTTListBean rows, which the getter returns
 * as stored.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class PartTTListBaseBean {
    private String result;
    private List<PartTTListBean> data;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public List<PartTTListBean> getData() {
        return data;
    }
}
