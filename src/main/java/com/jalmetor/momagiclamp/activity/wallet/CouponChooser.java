package com.jalmetor.momagiclamp.activity.wallet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.jalmetor.momagiclamp.bean.CouponListBean;
import com.jalmetor.momagiclamp.common.Utils;

import java.util.ArrayList;

/**
 * 选择优惠券（下单、还款共用）：第一项"不使用"，其后为可用优惠券。
 * 所选的一项显示在 couponTv 上，再交给 OnCouponChosenListener（"不使用"时为 null）。
 */
public class CouponChooser {

	public interface OnCouponChosenListener {
		void onCouponChosen(CouponListBean coupon);
	}

	public static void show(Context context, final ArrayList<CouponListBean> coupons, final TextView couponTv,
			final OnCouponChosenListener listener) {
		if (coupons.size() == 0) {
			Utils.toast(context, "没有可用的优惠券");
			return;
		}
		String[] items = new String[coupons.size() + 1];
		items[0] = "不使用";
		for (int i = 0; i < coupons.size(); i++) {
			items[i + 1] = coupons.get(i).getName() + " -￥" + coupons.get(i).getDiscount();
		}
		new AlertDialog.Builder(context).setTitle("选择优惠券")
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						couponTv.setText(items[which]);
						listener.onCouponChosen(which == 0 ? null : coupons.get(which - 1));
					}
				}).show();
	}
}
