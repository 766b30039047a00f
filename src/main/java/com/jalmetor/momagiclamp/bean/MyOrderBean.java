package com.jalmetor.momagiclamp.bean;

import java.io.Serializable;

/**
 * Field names are the JSON keys. Serializable, because the order list hands a row to the detail
 * screen as an Intent extra.
 */
public class MyOrderBean implements Serializable {
    private String order_id;// 订单id
    private String name;// 商品名称
    private String image;// 商品图片
    private String price;// 单价
    private String quantity;// 数量
    private String category_name;// 型号
    private String total;// 实付
    private String status;// "3" 待收货，"4" 待评价，"5" 已完成
    private String date;// 下单时间

    public String getOrder_id() {
        return order_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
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

    public String getTotal() {
        return total;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }
}
