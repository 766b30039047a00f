package com.jalmetor.momagiclamp.bean;

import java.util.List;

/**
 * Envelope holding a list of MyPingJiaBean under "data"; null when the key is absent.
 */
public class MyPingJiaBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private List<MyPingJiaBean> data;// 评价

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<MyPingJiaBean> getData() {
        return data;
    }
}
