/*
 * Part-time job detail holding job, schedule, address and count strings, a list of StudentsBean
 * entries, and collection and apply flags. Fields are read-only except iscollection and isapply,
 * which have setters so the detail's state can be updated in place. All values stay raw strings,
 * so dates, times and counts need parsing by whoever uses them.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class PartTimeDetailBean {
    /*
        title: 工作名称
        wage: 工资
        unit: 单位
        method: 兼职详情
        start_date: 兼职开始时间
        end_date: 兼职结束时间
        start_time: 每天开始时间
        end_time: 每天结束时间
        address: 地址
        surplus: 剩余人数
        count: 已报名数量
        content: 用户描述
        tags: 用户要求
        iscollection: 是否收藏        1：收藏   0：非收藏
        isapply: 是否报名  0：不能报名   1：可以报名   2：已经报名
    */
    private String title;
    private String wage;
    private String unit;
    private String method;
    private String start_date;
    private String end_date;
    private String start_time;
    private String end_time;
    private String address;
    private String surplus;
    /**
     * Company_name, number and students are not in the field notes above; they follow the same
     * raw-string rule, students being a list.
     */
    private String company_name;
    private String count;

    private List<StudentsBean> students;

    private String number;
    private String content;

    /**
     * Tags is a single string, not a list, so splitting it into separate requirements is left to
     * callers.
     */
    private String tags;
    private String iscollection;
    private String isapply;

    public String getCompany_name() {
        return company_name;
    }

    public String getTitle() {
        return title;
    }

    public String getWage() {
        return wage;
    }

    public String getUnit() {
        return unit;
    }

    public String getMethod() {
        return method;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getAddress() {
        return address;
    }

    public String getSurplus() {
        return surplus;
    }

    public String getCount() {
        return count;
    }

    public List<StudentsBean> getStudents() {
        return students;
    }

    public String getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }

    public String getTags() {
        return tags;
    }

    public String getIscollection() {
        return iscollection;
    }

    /**
     * Stores the flag unchecked; keep it to the 1 or 0 encoding described above.
     */
    public void setIscollection(String iscollection) {
        this.iscollection = iscollection;
    }

    public String getIsapply() {
        return isapply;
    }

    /**
     * Stores any string unchecked; values outside 0, 1 and 2 match none of the documented states.
     */
    public void setIsapply(String isapply) {
        this.isapply = isapply;
    }
}
