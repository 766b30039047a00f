package com.jalmetor.momagiclamp.bean;

/**
 * Field names are the JSON keys; every value is a String, as received.
 */
public class ConsultPJBean {
    private String parttime_id;// 咨询的对象id
    private String name;// 名称
    private String content;// 内容
    private String time;// 时间

    public String getParttime_id() {
        return parttime_id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
