/*
 * One installment option holding the period count, interest and monthly payment as strings. It is
 * Parcelable so it can travel in an Intent or Bundle. writeToParcel writes the three strings in a
 * fixed order, and CREATOR reads them back in that same order.
 */
package com.jalmetor.momagiclamp.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Silences the lint check about the Parcelable creator.
 */
@SuppressLint("ParcelCreator")
public class BankTransferBean implements Parcelable {
	private String qishu;
	private String lixi;
	private String yuegong;

	public String getQishu() {
		return qishu;
	}

	public void setQishu(String qishu) {
		this.qishu = qishu;
	}

	public String getLixi() {
		return lixi;
	}

	public void setLixi(String lixi) {
		this.lixi = lixi;
	}

	public String getYuegong() {
		return yuegong;
	}

	public void setYuegong(String yuegong) {
		this.yuegong = yuegong;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order qishu, lixi, yuegong must match the read order in createFromParcel.
		// Swapping either side would put values into the wrong fields. Null strings survive the
		// round trip.
		dest.writeString(qishu);
		dest.writeString(lixi);
		dest.writeString(yuegong);
	}

	/**
	 * Builds a fresh bean and fills it through the setters from three consecutive readString
	 * calls.
	 */
	public static final Parcelable.Creator<BankTransferBean> CREATOR = new Creator<BankTransferBean>() {

		@Override
		public BankTransferBean createFromParcel(Parcel source) {
			BankTransferBean btb = new BankTransferBean();
			btb.setQishu(source.readString());
			btb.setLixi(source.readString());
			btb.setYuegong(source.readString());
			return btb;
		}

		@Override
		public BankTransferBean[] newArray(int size) {
			return new BankTransferBean[size];
		}

	};

}
