/*
 * Read-only pair of bill_order_number and shifu strings.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class HuankuanOrderIdBean {
    @SerializedName("bill_order_number")
    private String bill_order_number;
    /**
     * No annotation here, so Gson fills shifu from the key of the same name.
     */
    private String shifu;

    public String getBill_order_number() {
        return bill_order_number;
    }

    public String getShifu() {
        return shifu;
    }
}
