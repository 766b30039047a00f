/*
 * Holds three strings read by Gson from idcard_z, idcard_f and idcard_photo, exposed only through
 * getters. An absent key leaves its field null.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class RegistVerify7Bean {
    @SerializedName("idcard_z")
    private String idcardZ;
    @SerializedName("idcard_f")
    private String idcardF;
    @SerializedName("idcard_photo")
    private String idcardPhoto;

    public String getIdcardZ() {
        return idcardZ;
    }

    public String getIdcardF() {
        return idcardF;
    }

    public String getIdcardPhoto() {
        return idcardPhoto;
    }
}
