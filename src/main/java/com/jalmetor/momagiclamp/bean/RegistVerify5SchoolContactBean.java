package com.jalmetor.momagiclamp.bean;

/**
 * Field names are the JSON keys; every value is a String, as received.
 */
public class RegistVerify5SchoolContactBean {
    private String name;// 姓名
    private String address;// 寝室地址
    private String phone;// 电话

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }
}
