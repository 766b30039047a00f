/*
 * Profile payload with name, head_image, school_name, code and iscustom_parttime strings, read
 * through getters only.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class MineInfoBean {
    @SerializedName("name")
    private String name;
    @SerializedName("head_image")
    private String head_image;
    @SerializedName("school_name")
    private String school_name;
    /**
     * Code and iscustom_parttime lack annotations, so Gson reads them from keys matching their
     * field names; renaming either changes its key.
     */
    private String code;

    private String iscustom_parttime;

    public String getName() {
        return name;
    }

    public String getHead_image() {
        return head_image;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getCode() {
        return code;
    }

    public String getIscustom_parttime() {
        return iscustom_parttime;
    }
}
