/*
 * Gson target for a response envelope that lists product comments as
 * ActivityGoodsDetailCommentBean items under "data", with a result code and a message.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * getData returns null when the JSON has no data key.
 */
public class ActivityGoodsDetailCommentBaseBean {

	@SerializedName("data")
	private ArrayList<ActivityGoodsDetailCommentBean> data;
	@SerializedName("msg")
	private String msg;
	@SerializedName("result")
	private String result;
	
	public ArrayList<ActivityGoodsDetailCommentBean> getData() {
		return data;
	}

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

}
