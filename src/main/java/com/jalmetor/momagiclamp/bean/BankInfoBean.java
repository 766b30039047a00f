/*
 * Account summary read by field name: a name, a card number, and cash and wage balances, all as
 * strings.
 */
package com.jalmetor.momagiclamp.bean;

public class BankInfoBean {
	private String name;
	private String car_number;
	private String cash_balance;
	private String wage_balance;
	public String getName() {
		return name;
	}
	public String getCar_number() {
		return car_number;
	}
	public String getCash_balance() {
		return cash_balance;
	}
	public String getWage_balance() {
		return wage_balance;
	}
	
	
}
