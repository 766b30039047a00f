package com.jalmetor.momagiclamp.bean;

/**
 * Envelope holding one RegistVerify6Bean under "data"; null when the key is absent.
 */
public class RegistVerify6BaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private RegistVerify6Bean data;// 已填写的认证资料

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public RegistVerify6Bean getData() {
        return data;
    }
}
