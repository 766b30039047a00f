package com.jalmetor.momagiclamp.bean;

import java.util.List;

/**
 * Read-only payload with a wage string and a CouponListBean list; the getter returns the stored
 * list itself, not a copy.
 */
public class GetBillInfoBean {
    private String wage;
    private List<CouponListBean> coupon_list;

    public String getWage() {
        return wage;
    }

    public List<CouponListBean> getCoupon_list() {
        return coupon_list;
    }
}
