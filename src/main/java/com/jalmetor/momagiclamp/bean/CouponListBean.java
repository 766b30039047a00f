/*
 * Coupon entry with an id, a name and a discount kept as a string and filled by field name.
 */
package com.jalmetor.momagiclamp.bean;

public class CouponListBean {
	private String coupon_id;
	private String name;
	private String discount;

	public String getCoupon_id() {
		return coupon_id;
	}

	public String getName() {
		return name;
	}

	public String getDiscount() {
		return discount;
	}

}
