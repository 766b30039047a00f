/*
 * Gson-mapped login result carrying uid and the iscertification flag, both as strings.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class LoginBean {
    @SerializedName("uid")
    private String uid;

    /**
     * A string flag; the bean does no check of its value.
     */
    @SerializedName("iscertification")
    private String iscertification;

    public String getIscertification() {
        return iscertification;
    }

    public String getUid() {
        return uid;
    }
}
