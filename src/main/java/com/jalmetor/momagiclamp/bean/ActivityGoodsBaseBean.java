/*
 * Gson target for a response envelope that holds a result code, a message and a list of
 * ActivityGoodsBean items under "data".
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The data list is null when the response omits it.
 */
public class ActivityGoodsBaseBean {

	@SerializedName("data")
	private ArrayList<ActivityGoodsBean> data;
	@SerializedName("msg")
	private String msg;
	@SerializedName("result")
	private String result;
	
	public ArrayList<ActivityGoodsBean> getData() {
		return data;
	}

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

}
