/*
 * Read-only bill summary holding current_bill, repayment_date, order_count, lixi and remind as raw
 * strings, plus the OrderListBean entries behind it.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class CurrentBillBean {
    private String current_bill;

    private String repayment_date;
    private String order_count;

    private String lixi;
    /**
     * The getter hands back this same list, so a change a caller makes to an entry, such as its
     * checked flag, is seen by every later reader.
     */
    private List<OrderListBean> orderList;
    private String remind;


    public String getCurrent_bill() {
        return current_bill;
    }

    public String getRepayment_date() {
        return repayment_date;
    }

    public String getOrder_count() {
        return order_count;
    }

    public String getLixi() {
        return lixi;
    }

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    public String getRemind() {
        return remind;
    }
}
