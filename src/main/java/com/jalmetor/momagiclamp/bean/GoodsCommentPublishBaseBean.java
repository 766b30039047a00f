package com.jalmetor.momagiclamp.bean;

/**
 * Reply to a published comment (chosen_product_comment_sub): result and msg only.
 */
public class GoodsCommentPublishBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
