/*
 * Wraps the family_contact array as a list of RegistVerify4FamilyContactBean. The getter returns
 * the stored list itself, or null if the key is absent.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RegistVerify4Bean {
    @SerializedName("family_contact")
    private ArrayList<RegistVerify4FamilyContactBean> familyContact;

    public ArrayList<RegistVerify4FamilyContactBean> getFamilyContact() {
        return familyContact;
    }
}
