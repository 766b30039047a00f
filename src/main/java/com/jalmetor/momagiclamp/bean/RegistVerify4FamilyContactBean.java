/*
 * Gson fills one family contact's name, relation, address, houseaddress and phone as strings,
 * exposed only through getters.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class RegistVerify4FamilyContactBean {
    @SerializedName("name")
    private String name;
    @SerializedName("relation")
    private String relation;
    @SerializedName("address")
    private String address;
    /**
     * The JSON key houseaddress feeds the field adrdetail, read back through getAdrdetail. Keep
     * this annotation if the field is renamed.
     */
    @SerializedName("houseaddress")
    private String adrdetail;
    @SerializedName("phone")
    private String phone;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getRelation() {
        return relation;
    }

    public String getAdrdetail() {
        return adrdetail;
    }
}
