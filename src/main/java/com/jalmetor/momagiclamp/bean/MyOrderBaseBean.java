package com.jalmetor.momagiclamp.bean;

import java.util.List;

/**
 * Envelope holding a list of MyOrderBean under "data"; null when the key is absent.
 */
public class MyOrderBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private List<MyOrderBean> data;// 订单

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<MyOrderBean> getData() {
        return data;
    }
}
