package com.jalmetor.momagiclamp.bean;

/**
 * A contact that is only sent: Gson writes the fields under their names (name, phone, address).
 */
public class Conacs {
    private String name;// 姓名
    private String phone;// 电话
    private String address;// 地址

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
