/*
 * Wraps the school_contact array as a list of RegistVerify5SchoolContactBean. The getter returns
 * the stored list itself, or null when the key is missing.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RegistVerify5Bean {
    @SerializedName("school_contact")
    private ArrayList<RegistVerify5SchoolContactBean> schoolContact;

    public ArrayList<RegistVerify5SchoolContactBean> getSchoolContact() {
        return schoolContact;
    }
}
