package com.jalmetor.momagiclamp.bean;

/**
 * Reply to a picture upload (pic_upload): one PhotoBean under "data".
 */
public class PhotoBaseBean {
    private String result;// "1" 成功
    private String msg;// 提示信息
    private PhotoBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public PhotoBean getData() {
        return data;
    }
}
