package com.jalmetor.momagiclamp.bean;

/**
 * Envelope holding one MyInfoBean under "data"; null when the key is absent.
 */
public class MyInfoBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private MyInfoBean data;// 我的资料

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public MyInfoBean getData() {
        return data;
    }
}
