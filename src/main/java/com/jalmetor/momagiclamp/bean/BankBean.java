/*
 * Bank product parsed by field name. It holds an id, a name, info text, remaining amount, money
 * and payment date as strings, plus its per-period rates.
 */
package com.jalmetor.momagiclamp.bean;

import java.util.List;

public class BankBean {
	private String id;
	private String name;
	private String bank_info;
	private String surplus;
	private String money;
	private String payment_date;
	/**
	 * Each element gives one installment option with periods, interest and monthly payment.
	 */
	private List<BankTransferBean> interest;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBank_info() {
		return bank_info;
	}

	public String getSurplus() {
		return surplus;
	}

	public String getMoney() {
		return money;
	}

	public String getPayment_date() {
		return payment_date;
	}

	public List<BankTransferBean> getInterest() {
		return interest;
	}

}
