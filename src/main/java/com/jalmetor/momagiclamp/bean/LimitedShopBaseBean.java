package com.jalmetor.momagiclamp.bean;

/**
 * Envelope holding one LimitedShop under "data"; null when the key is absent.
 */
public class LimitedShopBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private LimitedShop data;// 限时抢购

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public LimitedShop getData() {
        return data;
    }
}
