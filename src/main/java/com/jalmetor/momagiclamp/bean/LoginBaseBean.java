package com.jalmetor.momagiclamp.bean;

/**
 * Envelope holding one LoginBean under "data"; null when the key is absent.
 */
public class LoginBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private LoginBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public LoginBean getData() {
        return data;
    }
}
