package com.jalmetor.momagiclamp.bean;

/**
 * Envelope holding one OrderDetailBean under "data"; null when the key is absent.
 */
public class OrderDetailBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private OrderDetailBean data;// 订单详情

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public OrderDetailBean getData() {
        return data;
    }
}
