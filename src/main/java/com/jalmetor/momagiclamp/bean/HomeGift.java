/*
 * Read-only image and gift_id pair, both null until filled.
 */
package com.jalmetor.momagiclamp.bean;

public class HomeGift {
    private String image;
    private String gift_id;

    public String getImage() {
        return image;
    }

    public String getGift_id() {
        return gift_id;
    }
}
