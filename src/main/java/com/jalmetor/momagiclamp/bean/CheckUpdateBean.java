/*
 * Update info parsed by Gson: a version value under the JSON key andriod, a download URL and a
 * forced-update flag, all as strings.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class CheckUpdateBean {
	@SerializedName("andriod")
	private String andriod;
	@SerializedName("download")
	private String download;
	/**
	 * The flag is a string, so callers compare it as text.
	 */
	@SerializedName("is_forced")
	private String is_forced;
	
	public String getIs_forced() {
		return is_forced;
	}
	public String getAndriod() {
		return andriod;
	}
	public String getDownload() {
		return download;
	}
}
