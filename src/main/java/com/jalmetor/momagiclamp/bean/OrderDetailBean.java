/*
 * Gson-mapped order detail: item name, price, quantity, category and image, kuaidi_num, time,
 * total, order number, status, address, username and telephone, plus coupon_info. Every value is a
 * string, so amounts and quantity must be parsed before use, and parsing a null or non-numeric
 * value throws.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class OrderDetailBean {
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private String price;
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("category_name")
    private String category_name;
    @SerializedName("image")
    private String image;
    @SerializedName("kuaidi_num")
    private String kuaidi_num;
    @SerializedName("time")
    private String time;

    /**
     * The only field without an annotation, so Gson fills it from a key spelled coupon_info.
     */
    private String coupon_info;

    /**
     * Declared above its field; Java allows this, and the SerializedName on total below still
     * applies.
     */
    public String getTotal() {
        return total;
    }

    @SerializedName("total")
    private String total;

    @SerializedName("order_number")
    private String order_number;
    /**
     * Status is raw text; the bean maps it to no set of states.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("address")
    private String address;
    @SerializedName("username")
    private String username;
    @SerializedName("telephone")
    private String telephone;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getImage() {
        return image;
    }

    public String getKuaidi_num() {
        return kuaidi_num;
    }

    public String getTime() {
        return time;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public String getUsername() {
        return username;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getCoupon_info() {
        return coupon_info;
    }
}
