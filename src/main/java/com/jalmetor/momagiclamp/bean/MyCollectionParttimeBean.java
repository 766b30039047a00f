package com.jalmetor.momagiclamp.bean;

/**
 * Read-only saved part-time job entry of nine string fields; none is parsed or checked, so price,
 * distance and similar values reach callers as raw text.
 */
public class MyCollectionParttimeBean {
    //收藏id
    private String part_id;
    //职位名称
    private String name;
    //单位
    private String unit;
    //工资
    private String price;
    //公司名称
    private String company;
    //上班时间
    private String time;
    //兼职详情
    private String method;
    //距离
    private String distance;
    //地区
    private String area;

    public String getName() {
        return name;
    }

    public String getPart_id() {
        return part_id;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Returns the price text as-is; unit is held separately and read through getUnit, so a display
     * needs both.
     */
    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public String getMethod() {
        return method;
    }

    public String getArea() {
        return area;
    }

    public String getDistance() {
        return distance;
    }

    public String getUnit() {
        return unit;
    }
}
