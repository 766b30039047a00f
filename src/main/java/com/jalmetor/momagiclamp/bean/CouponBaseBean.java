/*
 * Response envelope holding a list of CouponBean entries, a result code and a message, all filled
 * by field name.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class CouponBaseBean {
	private String result;
	private String msg;
	private List<CouponBean> data;
	public String getResult() {
		return result;
	}
	public String getMsg() {
		return msg;
	}
	public List<CouponBean> getData() {
		return data;
	}
	
	
}
