package com.jalmetor.momagiclamp.bean;

import java.util.List;

/**
 * Envelope holding a list of MyFavoritesBean under "data"; null when the key is absent.
 */
public class MyFavoritesBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private List<MyFavoritesBean> data;// 收藏的商品

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<MyFavoritesBean> getData() {
        return data;
    }
}
