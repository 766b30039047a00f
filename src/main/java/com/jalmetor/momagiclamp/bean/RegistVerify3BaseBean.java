package com.jalmetor.momagiclamp.bean;

/**
 * Envelope holding one RegistVerify3Bean under "data"; null when the key is absent.
 */
public class RegistVerify3BaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private RegistVerify3Bean data;// 已填写的认证资料

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public RegistVerify3Bean getData() {
        return data;
    }
}
