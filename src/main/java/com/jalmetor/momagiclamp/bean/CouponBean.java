package com.jalmetor.momagiclamp.bean;

/**
 * Field names are the JSON keys; every value is a String, as received.
 */
public class CouponBean {
    private String name;// 优惠券名称
    private String discount;// 面额
    private String date;// 有效期
    private String type;// "1" / "2" 券的种类
    private String status;// "200" 未使用，"201" 已使用/过期
    private String help_url;// 使用说明网页

    public String getName() {
        return name;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getHelp_url() {
        return help_url;
    }
}
