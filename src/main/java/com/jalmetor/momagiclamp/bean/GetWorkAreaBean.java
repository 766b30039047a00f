/*
 * Read-only id and name pair, both kept as strings and null until filled.
 */
package com.jalmetor.momagiclamp.bean;

public class GetWorkAreaBean {
    private String id;
    private String name;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
