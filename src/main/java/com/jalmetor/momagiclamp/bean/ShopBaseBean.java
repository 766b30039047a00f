package com.jalmetor.momagiclamp.bean;

import java.util.List;

/**
 * Envelope holding a list of ShopBean under "data"; null when the key is absent.
 */
public class ShopBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private List<ShopBean> data;// 商品

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<ShopBean> getData() {
        return data;
    }
}
