package com.jalmetor.momagiclamp.bean;

/**
 * Envelope holding one ShopDetailBean under "data"; null when the key is absent.
 */
public class ShopDetailBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private ShopDetailBean data;// 商品详情

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public ShopDetailBean getData() {
        return data;
    }
}
