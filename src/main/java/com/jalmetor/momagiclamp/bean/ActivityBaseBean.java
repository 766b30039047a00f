/*
 * Gson target for a response envelope that carries a result code, a message and a list of
 * ActivityBean entries under "data"; it offers getters only.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Without a data key in the JSON, getData returns null rather than an empty list.
 */
public class ActivityBaseBean {

	@SerializedName("data")
	private ArrayList<ActivityBean> data;
	@SerializedName("msg")
	private String msg;
	@SerializedName("result")
	private String result;
	
	public ArrayList<ActivityBean> getData() {
		return data;
	}

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

}
