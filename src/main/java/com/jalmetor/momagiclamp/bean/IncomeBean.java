package com.jalmetor.momagiclamp.bean;

/**
 * Field names are the JSON keys; every value is a String, as received.
 */
public class IncomeBean {
    private String name;// 名称
    private String time;// 时间
    private String type;// "1" 支出，"2" 收入
    private String count;// 金额

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getCount() {
        return count;
    }
}
