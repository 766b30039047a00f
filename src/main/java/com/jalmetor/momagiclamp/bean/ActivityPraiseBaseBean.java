package com.jalmetor.momagiclamp.bean;

/**
 * Reply to a like (chosen_home_praise, product_collection): result and msg only.
 */
public class ActivityPraiseBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
