/*
 * Response envelope whose "data" is a single BankBean, with a result code and a message.
 */
package com.jalmetor.momagiclamp.bean;

public class BankTransferBaseBean {
	private String msg;
	private String result;
	private BankBean data;
	public String getMsg() {
		return msg;
	}
	public String getResult() {
		return result;
	}
	public BankBean getData() {
		return data;
	}
	
	
}
