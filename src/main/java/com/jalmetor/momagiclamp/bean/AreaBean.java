/*
 * Area entry with an id and a display name, filled by field name.
 */
package com.jalmetor.momagiclamp.bean;

public class AreaBean {
	private String area_id;
	private String area_name;

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}

}
