/*
 * Gson wrapper for a single comment image URL.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class ActivityGoodsDetailCommentUrlBean {
	@SerializedName("url")
	private String url;

	public String getUrl() {
		return url;
	}
}
