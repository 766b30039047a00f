/*
 * Holds a single tag_name string, matched to its key by field name.
 */
package com.jalmetor.momagiclamp.bean;

public class TagBean {
    private String tag_name;

    public String getTag_name() {
        return tag_name;
    }
}
