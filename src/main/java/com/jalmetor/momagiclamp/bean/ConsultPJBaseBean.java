/*
 * Response envelope holding a list of ConsultPJBean entries, a result code and a message, all
 * filled by field name.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class ConsultPJBaseBean {
	private String msg;
	private String result;
	private List<ConsultPJBean> data;
	public String getMsg() {
		return msg;
	}
	public String getResult() {
		return result;
	}
	public List<ConsultPJBean> getData() {
		return data;
	}
	
	
}
