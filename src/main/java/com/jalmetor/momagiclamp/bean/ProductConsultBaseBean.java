/*
 * Pairs a result string with a list of ProductConsultBean records. Nothing is annotated, so keys
 * must equal the field names.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class ProductConsultBaseBean {
    private String result;
    private List<ProductConsultBean> data;

    public String getResult() {
        return result;
    }

    public List<ProductConsultBean> getData() {
        return data;
    }
}
