/*
 * Read-only part-time listing of eight strings: date, company_name, id, title, area, wage,
 * distance and unit.
 */
package com.jalmetor.momagiclamp.bean;

public class PartManaBean {
    private String date;
    private String company_name;
    private String id;
    private String title;
    private String area;
    private String wage;
    private String distance;
    private String unit;
    public String getCompany_name() {
        return company_name;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Wage and unit are separate strings; showing a rate means joining them, and any sum means
     * parsing wage first.
     */
    public String getWage() {
        return wage;
    }

    public String getUnit() {
        return unit;
    }

    public String getDate() {
        return date;
    }

    public String getArea() {
        return area;
    }

    public String getDistance() {
        return distance;
    }
}
