package com.jalmetor.momagiclamp.bean;

/**
 * Reply to a redeem code (chosen_home_redeemcode): result and msg only.
 */
public class DuihuanCodeBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
