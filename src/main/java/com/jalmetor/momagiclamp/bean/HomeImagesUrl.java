/*
 * Read-only url and product_id pair, held in a list as the products of a HomeBoutique.
 */
package com.jalmetor.momagiclamp.bean;

public class HomeImagesUrl {
    private String url;
    private String product_id;

    public String getUrl() {
        return url;
    }

    public String getProduct_id() {
        return product_id;
    }
}
