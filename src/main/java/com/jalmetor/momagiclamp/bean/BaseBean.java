package com.jalmetor.momagiclamp.bean;

/**
 * Plain reply of the server: result ("1" on success) and msg, both raw strings.
 */
public class BaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
