package com.jalmetor.momagiclamp.bean;

import java.util.List;

/**
 * Envelope holding a list of MyZiXunBean under "data"; null when the key is absent.
 */
public class MyZiXunBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private List<MyZiXunBean> data;// 咨询

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<MyZiXunBean> getData() {
        return data;
    }
}
