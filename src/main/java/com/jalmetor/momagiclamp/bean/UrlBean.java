/*
 * Wraps one url string, read from a key of the same name.
 */
package com.jalmetor.momagiclamp.bean;

public class UrlBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
