/*
 * Holds nine strings, including price, hot and purchasecount, each matched to its key by field
 * name. Numeric-looking values stay as text for the caller to parse.
 */
package com.jalmetor.momagiclamp.bean;

public class TourismBean {
    private String title;
    private String subtitle;
    private String outtime;
    private String price;
    private String hot;
    private String purchasecount;
    private String isollection;
    private String img;
    private String id;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getOuttime() {
        return outtime;
    }

    public String getPrice() {
        return price;
    }

    public String getHot() {
        return hot;
    }

    public String getPurchasecount() {
        return purchasecount;
    }

    public String getIsollection() {
        return isollection;
    }

    /**
     * This is the only setter, so isollection is the one field that can change after parsing; the
     * others keep their parsed values.
     */
    public void setIsollection(String isollection) {
        this.isollection = isollection;
    }

    public String getImg() {
        return img;
    }

    public String getId() {
        return id;
    }
}
