/*
 * Gson-parsed activity entry with an id, a background image URL, a time and praise information,
 * all held as strings.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class ActivityBean {
	
	@SerializedName("id")
	private String id;
	/**
	 * The JSON key bg_img is stored in the field image.
	 */
	@SerializedName("bg_img")
	private String image;
	@SerializedName("times")
	private String time;
	@SerializedName("praise_number")
	private String praisenum;
	@SerializedName("is_praise")
	private String praise;
	
	
	
	public String getId() {
		return id;
	}
	public String getImage() {
		return image;
	}
	public String getTime() {
		return time;
	}
	public String getPraiseNum() {
		return praisenum;
	}
	/**
	 * The praise count and praise flag are the only settable fields, so the UI can update them
	 * locally after parsing.
	 */
	public void setPraiseNum(String praisenum) {
		this.praisenum = praisenum;
	}
	public String getPraise() {
		return praise;
	}
	public void setPraise(String praise) {
		this.praise = praise;
	}
	
}
