/*
 * Gson fills nine strings from snake_case keys such as school_addr and graduation_date, each
 * annotation binding a key to a camel-case field. There are only getters, so nothing here checks
 * or changes values, and dates stay in whatever text form the payload uses.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class RegistVerify2Bean {
    @SerializedName("school_addr")
    private String schoolAddr;
    @SerializedName("school_name")
    private String schoolName;
    @SerializedName("school_id")
    private String schoolId;
    @SerializedName("professional")
    private String professional;
    @SerializedName("in_date")
    private String inDate;
    @SerializedName("graduation_date")
    private String graduationDate;
    @SerializedName("dormitory_addr")
    private String dormitoryAddr;
    @SerializedName("chsi_name")
    private String chsiName;
    /**
     * Binds to the exact key chsi_passwrod. Gson matches keys literally, so this annotation must
     * keep the payload's spelling.
     */
    @SerializedName("chsi_passwrod")
    private String chsiPasswrod;

    public String getSchoolAddr() {
        return schoolAddr;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getProfessional() {
        return professional;
    }

    /**
     * This getter and the ones after it keep a lowercase letter after "get", so callers must use
     * these names exactly as written.
     */
    public String getinDate() {
        return inDate;
    }

    public String getgraduationDate() {
        return graduationDate;
    }

    public String getdormitoryAddr() {
        return dormitoryAddr;
    }

    public String getchsiName() {
        return chsiName;
    }

    public String getchsiPasswrod() {
        return chsiPasswrod;
    }
}
