/*
 * Update-check response holding a result code and one CheckUpdateBean.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class CheckUpdateBaseBean {
	@SerializedName("result")
	private String result;
	@SerializedName("data")
	private CheckUpdateBean data;
	public String getResult() {
		return result;
	}
	public CheckUpdateBean getData() {
		return data;
	}
	
	
}
