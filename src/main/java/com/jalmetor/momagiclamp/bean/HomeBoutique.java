/*
 * Read-only home-page section: id, title, icon, background and style strings, one HomeBoutiqueAd
 * and a list of HomeImagesUrl products.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class HomeBoutique {
    private String class_id;
    private String title;
    private String icon;
    /**
     * With no annotation, a name-based mapper fills this field only from a key spelled exactly
     * backbround, and the getter keeps that spelling too.
     */
    private String backbround;
    private String style;
    private HomeBoutiqueAd ad;

    private List<HomeImagesUrl> product;


    public String getStyle() {
        return style;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getBackbround() {
        return backbround;
    }

    public List<HomeImagesUrl> getProduct() {
        return product;
    }

    public HomeBoutiqueAd getAd() {
        return ad;
    }
}
