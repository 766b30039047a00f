package com.jalmetor.momagiclamp.bean;

/**
 * Envelope holding one HomeBean under "data"; null when the key is absent.
 */
public class HomeBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private HomeBean data;// 首页数据

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public HomeBean getData() {
        return data;
    }
}
