/*
 * Tag option whose fields Gson fills by name. Only the selection flag can be changed afterward,
 * for example when a user toggles the tag.
 */
package com.jalmetor.momagiclamp.bean;

public class AllTagBean {
	private String tag_id;
	private String tag_name;
	private String tag_selected;

	public String getTag_id() {
		return tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public String getTag_selected() {
		return tag_selected;
	}

	public void setTag_selected(String tag_selected) {
		this.tag_selected = tag_selected;
	}

}
