package com.jalmetor.momagiclamp.bean;

/**
 * Envelope holding one RenzhengStateBean under "data"; null when the key is absent.
 */
public class RenzhengStateBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private RenzhengStateBean data;// 认证状态

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public RenzhengStateBean getData() {
        return data;
    }
}
