package com.jalmetor.momagiclamp.bean;

/**
 * One phone book entry for update_contact: Gson writes the fields under their names (name, phone).
 */
public class ContactInfomationBean {
    private String name;// 姓名
    private String phone;// 电话号码

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
