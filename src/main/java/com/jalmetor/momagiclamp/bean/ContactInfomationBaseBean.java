package com.jalmetor.momagiclamp.bean;

/**
 * Reply to the phone contacts upload (update_contact): result and msg only.
 */
public class ContactInfomationBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
