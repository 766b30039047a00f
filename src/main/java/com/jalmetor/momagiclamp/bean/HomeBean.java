/*
 * Home-page payload gathering an ad list, a HomeLimitBaseBean block, and lists of HomeBoutique and
 * HomeGift entries.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeBean {
    @SerializedName("adList")
    private ArrayList<HomeAdBean> adList;
    @SerializedName("limitedProduct")
    private HomeLimitBaseBean limitedProduct;

    /**
     * Boutique and gift carry no annotation, so Gson matches them by their field names; renaming
     * either field changes which key fills it.
     */
    private List<HomeBoutique> boutique;
    private List<HomeGift> gift;


    public ArrayList<HomeAdBean> getAdList() {
        return adList;
    }

    public HomeLimitBaseBean getLimitedProduct() {
        return limitedProduct;
    }

    public List<HomeBoutique> getBoutique() {
        return boutique;
    }

    public List<HomeGift> getGift() {
        return gift;
    }
}
