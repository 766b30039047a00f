/*
 * Holds detail strings such as title, date, tags, price, pay_price and tel, plus a List of
 * TripBean in trip and an ArrayList of QiShuBean in recurringData. No field is annotated, so keys
 * must equal the field names, including underscored ones like pay_price and img_url. Every field
 * except isollection is read-only after parsing.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.ArrayList;
import java.util.List;

public class TouristDetailBean {
    private String title;
    private String subtitle;
    private String isollection;
    private String date;
    private String tags;
    private String recommendation;
    private String content;
    private String price;
    private String pay_price;
    private String img_url;
    private String strategy_url;
    private String tel;
    private List<TripBean> trip;
    private ArrayList<QiShuBean> recurringData;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDate() {
        return date;
    }

    public String getTags() {
        return tags;
    }

    public String getRecommendation() {
        return recommendation;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getPay_price() {
        return pay_price;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTel() {
        return tel;
    }

    public String getIsollection() {
        return isollection;
    }

    /**
     * Updates isollection on this instance in place, so every holder of the same reference sees
     * the new value.
     */
    public void setIsollection(String isollection) {
        this.isollection = isollection;
    }

    public String getStrategy_url() {
        return strategy_url;
    }

    public List<TripBean> getTrip() {
        return trip;
    }

    public ArrayList<QiShuBean> getRecurringData() {
        return recurringData;
    }
}
