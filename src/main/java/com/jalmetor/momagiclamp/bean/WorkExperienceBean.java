/*
 * Pairs result and msg strings with a list of WorkBean in data. The getter returns that list
 * itself, or null when data is omitted.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class WorkExperienceBean {
    private String result;
    private String msg;
    private List<WorkBean> data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<WorkBean> getData() {
        return data;
    }
}
