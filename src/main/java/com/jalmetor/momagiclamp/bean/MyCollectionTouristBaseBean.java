/*
 * Read-only envelope: result and msg strings plus a list of MyCollectionTouristBean entries, which
 * the getter returns without copying.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class MyCollectionTouristBaseBean {
    private String result;
    private String msg;
    private List<MyCollectionTouristBean> data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<MyCollectionTouristBean> getData() {
        return data;
    }
}
