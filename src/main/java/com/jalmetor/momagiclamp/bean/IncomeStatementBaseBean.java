/*
 * Envelope wrapping a result string around an IncomeBaseBean payload, both null when absent.
 */
package com.jalmetor.momagiclamp.bean;

public class IncomeStatementBaseBean {
    private String result;
    private IncomeBaseBean data;

    public String getResult() {
        return result;
    }

    public IncomeBaseBean getData() {
        return data;
    }
}
