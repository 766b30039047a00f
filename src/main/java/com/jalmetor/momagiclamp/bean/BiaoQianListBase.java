/*
 * Selectable tag option with an id, a name and a click state that the UI toggles through
 * setIsclick.
 */
package com.jalmetor.momagiclamp.bean;

import com.google.gson.annotations.SerializedName;

public class BiaoQianListBase {

	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;
	/**
	 * The class has a no-argument constructor, so Gson runs this initializer. JSON without isclick
	 * leaves the option at "0", while a present key overwrites it.
	 */
	@SerializedName("isclick")
	private String isclick="0";
	
	public String getIsclick() {
		return isclick;
	}

	public void setIsclick(String isclick) {
		this.isclick = isclick;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
}
