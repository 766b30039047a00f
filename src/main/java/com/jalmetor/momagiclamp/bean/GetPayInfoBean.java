package com.jalmetor.momagiclamp.bean;

import java.util.List;

/**
 * Read-only payload combining an AddressInfoBean, a CouponListBean list and a wage string; any of
 * the three is null if its value was never supplied.
 */
public class GetPayInfoBean {
    private AddressInfoBean addressInfo;
    private List<CouponListBean> coupon;
    private String wage;

    public AddressInfoBean getAddressInfo() {
        return addressInfo;
    }

    public List<CouponListBean> getCoupon() {
        return coupon;
    }

    public String getWage() {
        return wage;
    }
}
