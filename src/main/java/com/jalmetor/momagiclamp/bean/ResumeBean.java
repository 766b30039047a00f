/*
 * Holds resume fields as strings plus two lists, photos of UrlBean and area of AreaBean, matched
 * to keys by field name since nothing is annotated. Declaration order doesn't matter to
 * reflection-based parsing, so fields placed between getters behave like the rest.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class ResumeBean {
    private String working_time;
    private String working_area;

    public String getWorking_time() {
        return working_time;
    }

    public String getWorking_area() {
        return working_area;
    }

    private List<UrlBean> photos;

    /**
     * Returns the stored list itself, so changes a caller makes to it show through this bean.
     */
    public List<UrlBean> getPhotos() {
        return photos;
    }

    private String qq;
    private String email;
    private String height;
    private String weight;
    private String recommend;
    private String hobby;
    private List<AreaBean> area;

    public String getQq() {
        return qq;
    }

    public String getEmail() {
        return email;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getHobby() {
        return hobby;
    }

    public List<AreaBean> getArea() {
        return area;
    }
}
