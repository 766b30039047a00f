/*
 * Read-only envelope: result and msg strings plus a list of MyCollectionParttimeBean entries,
 * which the getter returns without copying.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class MyCollectionParttimeBaseBean {
    private String result;
    private String msg;
    private List<MyCollectionParttimeBean> data;

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public List<MyCollectionParttimeBean> getData() {
        return data;
    }
}
