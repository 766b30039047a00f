/*
 * Carries one string from the key credit_status, parsed by Gson and returned unchanged by its
 * getter.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class RenzhengStateBean {
    @SerializedName("credit_status")
    private String credit_status;

    public String getCredit_status() {
        return credit_status;
    }
}
