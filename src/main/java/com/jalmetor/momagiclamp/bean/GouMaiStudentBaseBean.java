package com.jalmetor.momagiclamp.bean;

import java.util.List;

/**
 * Envelope holding a list of GouMaiStudentBean under "data"; null when the key is absent.
 */
public class GouMaiStudentBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private List<GouMaiStudentBean> data;// 购买过的同学

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<GouMaiStudentBean> getData() {
        return data;
    }
}
