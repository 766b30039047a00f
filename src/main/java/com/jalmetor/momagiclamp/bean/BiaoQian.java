/*
 * Named tag group parsed by Gson that holds a list of selectable BiaoQianListBase options.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * getList returns null when the JSON has no list key.
 */
public class BiaoQian {

	@SerializedName("name")
	private String name;
	@SerializedName("list")
	private ArrayList<BiaoQianListBase>  list;
	
	public String getName() {
		return name;
	}
	
	public ArrayList<BiaoQianListBase> getList() {
		return list;
	}
	
	
}
