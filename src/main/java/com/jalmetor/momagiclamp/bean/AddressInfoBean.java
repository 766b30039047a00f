package com.jalmetor.momagiclamp.bean;

/**
 * The address an order goes to (GetPayInfoBean.addressInfo), with the same keys as AddressBean.
 */
public class AddressInfoBean {
    private String id;// 地址id
    private String name;// 收货人
    private String phone;// 电话
    private String address;// 地址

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
}
