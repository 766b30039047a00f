/*
 * Gson binds student_card, student_card_chepiao and student_card_photo to three camel-case string
 * fields. Keys are matched literally, so any key the payload leaves out gives a null getter
 * result.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class RegistVerify6Bean {
    @SerializedName("student_card")
    private String studentCard;
    @SerializedName("student_card_chepiao")
    private String studentCardChepiao;
    @SerializedName("student_card_photo")
    private String studentCardPhoto;

    public String getStudentCard() {
        return studentCard;
    }

    public String getStudentCardChepiao() {
        return studentCardChepiao;
    }

    public String getStudentCardPhoto() {
        return studentCardPhoto;
    }
}
