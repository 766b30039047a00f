package com.jalmetor.momagiclamp.bean;

/**
 * Field names are the JSON keys. is_select is the only field with a setter, so the default mark
 * can move in place.
 */
public class AddressBean {
    private String id;// 地址id
    private String name;// 收货人
    private String phone;// 电话
    private String address;// 地址
    private String is_select;// "1" 默认地址，"0" 否

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getIs_select() {
        return is_select;
    }

    public void setIs_select(String is_select) {
        this.is_select = is_select;
    }
}
