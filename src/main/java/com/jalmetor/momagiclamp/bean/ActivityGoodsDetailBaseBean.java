/*
 * Gson target for a response envelope whose "data" holds a single ActivityGoodsDetailBean rather
 * than a list, next to a result code and a message.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class ActivityGoodsDetailBaseBean {

	@SerializedName("data")
	private ActivityGoodsDetailBean data;
	@SerializedName("msg")
	private String msg;
	@SerializedName("result")
	private String result;
	
	public ActivityGoodsDetailBean getData() {
		return data;
	}

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

}
