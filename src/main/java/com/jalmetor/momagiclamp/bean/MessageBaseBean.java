package com.jalmetor.momagiclamp.bean;

import java.util.List;

/**
 * Envelope holding a list of MessageBean under "data"; null when the key is absent.
 */
public class MessageBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private List<MessageBean> data;// 消息

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<MessageBean> getData() {
        return data;
    }
}
