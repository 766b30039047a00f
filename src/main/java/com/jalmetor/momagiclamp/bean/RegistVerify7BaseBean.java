package com.jalmetor.momagiclamp.bean;

/**
 * Envelope holding one RegistVerify7Bean under "data"; null when the key is absent.
 */
public class RegistVerify7BaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private RegistVerify7Bean data;// 已填写的认证资料

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public RegistVerify7Bean getData() {
        return data;
    }
}
