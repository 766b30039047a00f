/*
 * Pairs result and msg strings with a list of TourismBean in data. The list getter returns the
 * stored list, or null if data is absent.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class TourismBaseBean {
    private String result;
    private String msg;
    private List<TourismBean> data;

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public List<TourismBean> getData() {
        return data;
    }
}
