package com.jalmetor.momagiclamp.bean;

/**
 * Field names are the JSON keys; every value is a String, as received.
 */
public class GouMaiStudentBean {
    private String student_name;// 同学姓名
    private String school_name;// 学校
    private String image;// 头像
    private String date;// 购买时间
    private String name;// 购买的型号

    public String getStudent_name() {
        return student_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }
}
