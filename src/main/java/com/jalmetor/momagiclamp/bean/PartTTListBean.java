/*
 * Part-time job list row of thirteen strings: display fields plus the isapply, iscollection and
 * isvip flags. Only isapply and iscollection have setters, so a row's apply and collection state
 * can be changed in place after loading, while every other field stays read-only.
 */
package com.jalmetor.momagiclamp.bean;

public class PartTTListBean {
    private String logo;
    private String name;
    private String address;
    private String distance;
    private String company;
    private String unit;
    private String time;
    private String price;

    private String part_id;
    private String method;
    //0不能报名，1可以报名，2已经报名
    private String isapply;
    //是否收藏
    private String iscollection;
    /**
     * Isvip is a string flag like the others but has no setter.
     */
    private String isvip;

    public String getName() {
        return name;
    }

    public String getPart_id() {
        return part_id;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getCompany() {
        return company;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }

    public String getIscollection() {
        return iscollection;
    }

    /**
     * Stores any string without checking it, so a caller must keep the same encoding the loaded
     * value uses.
     */
    public void setIscollection(String iscollection) {
        this.iscollection = iscollection;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getIsapply() {
        return isapply;
    }

    /**
     * Stores the string unchecked, so it should stay within the three states noted at the field.
     */
    public void setIsapply(String isapply) {
        this.isapply = isapply;
    }

    public String getUnit() {
        return unit;
    }

    public String getLogo() {
        return logo;
    }

    public String getMethod() {
        return method;
    }
}
