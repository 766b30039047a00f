package com.jalmetor.momagiclamp.bean;

/**
 * One price of a product by spec: type holds the tag ids of the spec, joined by commas.
 */
public class ShopJiageBean {
    private String type;// 规格标签id，逗号隔开
    private String price;// 价格
    private String quantity;// 库存

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }
}
