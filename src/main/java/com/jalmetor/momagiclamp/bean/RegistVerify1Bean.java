/*
 * Holds name, sex and ID number as strings read by Gson. The key id_number feeds the field
 * idNumber, so the annotation, not the field name, must match the payload.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class RegistVerify1Bean {
    @SerializedName("name")
    private String name;
    @SerializedName("sex")
    private String sex;
    @SerializedName("id_number")
    private String idNumber;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getIdNumber() {
        return idNumber;
    }
}
