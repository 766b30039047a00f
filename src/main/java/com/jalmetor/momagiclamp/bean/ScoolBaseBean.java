package com.jalmetor.momagiclamp.bean;

import java.util.List;

/**
 * Envelope holding a list of ScoolBean under "data"; null when the key is absent.
 */
public class ScoolBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private List<ScoolBean> data;// 学校

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<ScoolBean> getData() {
        return data;
    }
}
