/*
 * Gson-mapped payment identifiers plus a shifu string.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class PayOrderIdBean {
    /**
     * Filled from the order_number key, while bill_order_number below is filled from order_id, so
     * these field names do not mirror their keys.
     */
    @SerializedName("order_number")
    private String orderid;
    @SerializedName("order_id")
    private String bill_order_number;

    private String shifu;


    public String getBill_order_number() {
        return bill_order_number;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getShifu() {
        return shifu;
    }


}
