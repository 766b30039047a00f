/*
 * Read-only response envelope: result and msg strings plus a GetPayInfoBean payload, each null
 * until filled reflectively.
 */
package com.jalmetor.momagiclamp.bean;

public class GetPayInfoBaseBean {
    private String result;
    private String msg;
    private GetPayInfoBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public GetPayInfoBean getData() {
        return data;
    }
}
