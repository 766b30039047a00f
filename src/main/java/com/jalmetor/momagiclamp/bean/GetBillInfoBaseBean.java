/*
 * Read-only response envelope: result and msg strings plus a GetBillInfoBean payload, each null
 * until filled reflectively.
 */
package com.jalmetor.momagiclamp.bean;

public class GetBillInfoBaseBean {
    private String result;
    private String msg;
    private GetBillInfoBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public GetBillInfoBean getData() {
        return data;
    }
}
