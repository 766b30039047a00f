package com.jalmetor.momagiclamp.bean;

import java.util.List;

/**
 * Envelope holding a list of AddressBean under "data"; null when the key is absent.
 */
public class AddressBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private List<AddressBean> data;// 收货地址

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<AddressBean> getData() {
        return data;
    }
}
