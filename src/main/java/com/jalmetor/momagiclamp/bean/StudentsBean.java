/*
 * Holds a single head_url string, filled by a parser matching the field name.
 */
package com.jalmetor.momagiclamp.bean;

public class StudentsBean {
    private String head_url;

    public String getHead_url() {
        return head_url;
    }
}
