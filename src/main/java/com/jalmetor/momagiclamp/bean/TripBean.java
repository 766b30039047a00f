/*
 * Holds a trip_title, content text and a list of UrlBean entries in img_url, each matched to its
 * key by field name.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class TripBean {
    private String trip_title;
    private String content;
    private List<UrlBean> img_url;

    public String getTrip_title() {
        return trip_title;
    }

    public String getContent() {
        return content;
    }

    public List<UrlBean> getImg_url() {
        return img_url;
    }
}
