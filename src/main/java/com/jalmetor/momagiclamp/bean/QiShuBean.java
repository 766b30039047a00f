/*
 * Gson maps the keys qishu and huilv into two read-only strings. Both stay text, so a JSON number
 * such as 3 arrives as "3".
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class QiShuBean {
    @SerializedName("qishu")
    private String qishu;
    @SerializedName("huilv")
    private String huilv;

    public String getQishu() {
        return qishu;
    }

    public String getHuilv() {
        return huilv;
    }
}
