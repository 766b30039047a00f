/*
 * Envelope holding a result string and a list of AllTagBean entries, returned uncopied.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class MyParttimeBaseBean {
    private String result;
    private List<AllTagBean> data;

    public String getResult() {
        return result;
    }

    public List<AllTagBean> getData() {
        return data;
    }
}
