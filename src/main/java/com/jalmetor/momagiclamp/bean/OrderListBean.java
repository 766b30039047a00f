package com.jalmetor.momagiclamp.bean;

/**
 * Order entry within a CurrentBillBean list, with id, product name, date, amount, poundage and
 * billlixi strings and one mutable checked flag.
 */
public class OrderListBean {

    private String id;

    private String product_name;
    //还款时间
    private String repayment_date;
    //还款金额
    private String money_price;
    //服务费
    private String poundage;

    private String billlixi;

    /**
     * The only field with a setter; as a primitive it is false until set.
     */
    private boolean isChecked;


    public String getId() {
        return id;
    }

    public String getMoney_price() {
        return money_price;
    }

    public String getPoundage() {
        return poundage;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getRepayment_date() {
        return repayment_date;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Writes this shared instance, so the change is visible through the CurrentBillBean list that
     * holds it.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getBilllixi() {
        return billlixi;
    }
}
