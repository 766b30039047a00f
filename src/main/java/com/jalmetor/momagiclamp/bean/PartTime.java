/*
 * Read-only part-time category with name, id, total, surplus and bg_img strings; total and surplus
 * must be parsed before counts are compared.
 */
package com.jalmetor.momagiclamp.bean;

public class PartTime {
    private String name;
    private String id;
    private String total;
    private String surplus;
    private String bg_img;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getTotal() {
        return total;
    }

    public String getSurplus() {
        return surplus;
    }

    public String getBg_img() {
        return bg_img;
    }
}
