/*
 * Response envelope whose "data" is a single BankInfoBean, with a result code and a message.
 */
package com.jalmetor.momagiclamp.bean;

public class BankInfoBaseBean {
	private String msg;
	private String result;
	private BankInfoBean data;
	public String getMsg() {
		return msg;
	}
	public String getResult() {
		return result;
	}
	public BankInfoBean getData() {
		return data;
	}
	
	
}
