/*
 * Gson binds five keys (credit, surplus_credit, cash_credit, surplus_cash and wages_cash) to
 * strings with getters only. They are kept as text, so a JSON number 5000 becomes "5000", and
 * callers must parse before comparing or adding.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class XinyongBean {
    @SerializedName("credit")
    private String credit;
    @SerializedName("surplus_credit")
    private String surplus_credit;
    @SerializedName("cash_credit")
    private String cash_credit;
    @SerializedName("surplus_cash")
    private String surplus_cash;
    @SerializedName("wages_cash")
    private String wages_cash;

    public String getCredit() {
        return credit;
    }

    public String getSurplus_credit() {
        return surplus_credit;
    }

    public String getCash_credit() {
        return cash_credit;
    }

    public String getSurplus_cash() {
        return surplus_cash;
    }

    public String getWages_cash() {
        return wages_cash;
    }
}
