/*
 * Read-only ad attached to a HomeBoutique section: ad id, class type, title image URL and title,
 * all strings and null when absent.
 */
package com.jalmetor.momagiclamp.bean;

public class HomeBoutiqueAd {
    private String ad_id;
    private String class_type;
    private String title_img_url;
    private String title;

    public String getTitle_img_url() {
        return title_img_url;
    }

    public String getClass_type() {
        return class_type;
    }

    public String getAd_id() {
        return ad_id;
    }

    public String getTitle() {
        return title;
    }
}
