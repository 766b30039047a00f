/*
 * Read-only income statement payload: payment and expenditure_count strings, year and month
 * strings, and a list of IncomeBean entries.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class IncomeBaseBean {
    private String payment;
    private String expenditure_count;
    /**
     * Year and month stay separate strings; combining or comparing them needs parsing first.
     */
    private String year;
    private String month;
    private List<IncomeBean> list;

    public String getExpenditure_count() {
        return expenditure_count;
    }

    public String getPayment() {
        return payment;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public List<IncomeBean> getList() {
        return list;
    }
}
