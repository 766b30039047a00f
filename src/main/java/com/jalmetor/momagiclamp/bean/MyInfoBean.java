package com.jalmetor.momagiclamp.bean;

/**
 * Field names are the JSON keys; every value is a String, as received.
 */
public class MyInfoBean {
    private String name;// 姓名
    private String idcard;// 身份证号
    private String phone;// 电话
    private String email;// 邮箱
    private String address_name;// 收货人
    private String address_phone;// 收货电话
    private String address;// 收货地址

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress_name() {
        return address_name;
    }

    public String getAddress_phone() {
        return address_phone;
    }

    public String getAddress() {
        return address;
    }
}
