/*
 * Gson fills this from one payload. It holds strings such as goodName, goodPrice, goodminPayments,
 * isLimit and limitTime, plus lists of BiaoQian, QiShuBean, ShopJiageBean and image strings. Most
 * fields are bound by @SerializedName, while ad_img, ad_url and goodSubtitle rely on Gson's
 * default of matching the field name exactly.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShopDetailBean {
    /**
     * This field has no annotation, so Gson reads the key ad_img literally, and renaming the field
     * changes which key it reads.
     */
    private String ad_img;
    private String ad_url;
    @SerializedName("goodName")
    private String goodName;
    private String goodSubtitle;
    @SerializedName("goodWeb")
    private String goodWeb;
    @SerializedName("isLimit")
    private String isLimit;
    @SerializedName("goodPrice")
    private String goodPrice;
    @SerializedName("goodminPayments")
    private String goodminPayments;
    @SerializedName("limitTime")
    private String limitTime;
    /**
     * The key detail_web feeds the field canshuWeb, read through getCanshuWeb. The annotation, not
     * the field name, must match the payload.
     */
    @SerializedName("detail_web")
    private String canshuWeb;
    @SerializedName("isCollection")
    private String isCollection;
    @SerializedName("typeList")
    private ArrayList<BiaoQian> typeList;

    @SerializedName("recurringData")
    private ArrayList<QiShuBean> recurringData;
    @SerializedName("goodPrices")
    private ArrayList<ShopJiageBean> goodPrices;
    @SerializedName("goodImages")
    private ArrayList<String> goodImages;

    public ArrayList<BiaoQian> getTypeList() {
        return typeList;
    }

    public ArrayList<ShopJiageBean> getGoodPrices() {
        return goodPrices;
    }

    public ArrayList<String> getGoodImages() {
        return goodImages;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public String getGoodminPayments() {
        return goodminPayments;
    }

    public String getIsCollection() {
        return isCollection;
    }

    /**
     * This is the only setter, so isCollection is the one field that can change in place after
     * parsing. Every other field keeps its parsed value.
     */
    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public String getGoodWeb() {
        return goodWeb;
    }

    public String getCanshuWeb() {
        return canshuWeb;
    }

    public String getIsLimit() {
        return isLimit;
    }

    public ArrayList<QiShuBean> getRecurringData() {
        return recurringData;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public String getGoodSubtitle() {
        return goodSubtitle;
    }

    public String getAd_img() {
        return ad_img;
    }

    public String getAd_url() {
        return ad_url;
    }
}
