/*
 * Shows a credit value and an available limit, and rotates a needle image to an angle worked out
 * from the credit value. inintdate can be called from outside before the views exist, so it and
 * zhuan check for null views. onCreateView calls inintdate with empty strings, which places the
 * needle at -15 degrees. A tap on the right-hand area branches on the verification status from
 * Utils.getRenzheng: it shows a dialog, opens IncomStatementActivity, or does nothing.
 */
package com.jalmetor.momagiclamp.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.MainActivity;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep1Activity;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.view.DialogFactory;

/**
 * 信用额度转盘界面
 */

public class ZhuanPan1Fragment extends Fragment implements View.OnClickListener {
	private View parentView;

	private Context sContext;

	private DisplayMetrics dm;

	private DialogFactory mDialogFactory;

	private RelativeLayout mRelativeLayout;

	private int screenWidth;

	private TextView eduTv;
	private TextView kyeduTv;

	// 标题
	private TextView titleTv;

	private ImageView lineImg;
	/**
	 * The rotation goes from `from` to `to` in degrees, at sudu milliseconds per degree. Each unit
	 * of credit above 3000 adds du degrees.
	 */
	private float from = -15;
	private float to = 0;
	private long sudu = 5;
	private double du = 0.03;
	private int money = 0;

	private String kymoney;

	private View layout_right;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.xinyong_zhuanpan, container, false);
		sContext = getActivity();
		mDialogFactory = new DialogFactory(sContext);
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		mRelativeLayout = (RelativeLayout) parentView.findViewById(R.id.rl);

		// The dial area is a square whose side is the screen width in pixels.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenWidth);

		lp.setMargins(Utils.dip2px(getActivity(), 30), Utils.dip2px(getActivity(), 66), Utils.dip2px(getActivity(), 30), 0);
		mRelativeLayout.setLayoutParams(lp);

		eduTv = (TextView) parentView.findViewById(R.id.edu);
		kyeduTv = (TextView) parentView.findViewById(R.id.keyongedu);

		titleTv = (TextView) parentView.findViewById(R.id.tv_title);

		titleTv.setText(getResources().getString(R.string.message));

		layout_right = parentView.findViewById(R.id.layout_right);
		layout_right.setOnClickListener(this);

		inintdate("", "");

		return parentView;
	}

	/**
	 * 显示更新数据
	 * 
	 * @param skymoney
	 *            可用余额
	 * @param smoney
	 *            信用值
	 */
	public void inintdate(String skymoney, String smoney) {
		if (smoney == null || smoney.equals("")) {
			smoney = "0";
		}

		if (skymoney == null || skymoney.equals("")) {
			skymoney = "0";
		}

		if (eduTv != null) {
			eduTv.setText(smoney);
		}

		kymoney = skymoney;

		if (kyeduTv != null) {
			kyeduTv.setText(getResources().getString(R.string.credit_limit) + getResources().getString(R.string.colon) + kymoney);
		}
		// The value is parsed as a float and then truncated, so "3500.9" gives 3500. Non-numeric
		// text throws NumberFormatException to the caller.
		money = (int) Float.parseFloat(smoney);

		// Values below 3000 leave the needle at -15. For example, 8000 gives 0.03 × 5000 − 15 =
		// 135 degrees.
		if (money < 3000) {
			to = -15;
		} else {
			to = (float) (du * (money - 3000) - 15);
		}
		zhuan();
	}

	/** 转盘转动 */
	@SuppressWarnings("deprecation")
	public void zhuan() {
		// Before onCreateView, parentView is null and lineImg is unset, so no animation runs.
		if (parentView != null) {
			lineImg = (ImageView) parentView.findViewById(R.id.line);
		}

		if (lineImg != null) {
			lineImg.clearAnimation();
			// The rotation pivots on the image's center, and fillAfter keeps the needle at the end
			// angle. `from` is never changed, so every call restarts at -15 degrees.
			RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			// For example, going from -15 to 135 covers 150 degrees, which at 5 ms per degree
			// lasts 750 ms.
			animation.setDuration((long) (sudu * Math.abs(from - to)));// 设置动画持续时间
			animation.setInterpolator(new LinearInterpolator());
			animation.setFillAfter(true);
			lineImg.setAnimation(animation);
			animation.startNow();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_right:
			// Statuses 0 and 2 offer the verification dialog and status 1 shows a single-button
			// notice. Status 3 opens IncomStatementActivity, and any other value does nothing.
			switch (Utils.getRenzheng(sContext)) {
			case 0:
				showDilogtwo("提示", "您还未认证，是否现在去认证？", "否", "是");
				break;
			case 1:
				showRenzhengDilog("提示", "确定", "信用账户正在审核中，请耐心等待！");
				break;
			case 2:
				showDilogtwo("提示", "您认证失败，是否现在重新认证？", "否", "是");
				break;
			case 3:
				sContext.startActivity(new Intent().setClass(sContext, IncomStatementActivity.class));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提示两个按钮的dilog
	 * 
	 * @param content
	 *            提示内容
	 * @param left
	 *            关闭按钮
	 * @param right
	 *            去认证按钮
	 */
	private void showDilogtwo(String title, String content, final String left, final String right) {
		// The right label is passed before the left one. okTextView opens
		// RegistVerifyStep1Activity, while noTextView closes the dialog and switches the host
		// MainActivity to index 0. That cast requires the host to be a MainActivity.
		mDialogFactory.createMakeSureDialog(title, content, right, left);
		mDialogFactory.okTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogFactory.closeDialog();
				Intent intent = new Intent();
				intent.setClass(sContext, RegistVerifyStep1Activity.class);
				startActivity(intent);
			}
		});

		mDialogFactory.noTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogFactory.closeDialog();
				((MainActivity) sContext).notifyIndex(0);
			}
		});

	}

	/**
	 * 认证审核中提示Dilog
	 */
	private void showRenzhengDilog(String title, String buttontv, String message) {
		// The single button closes the dialog and also switches the host MainActivity to index 0.
		mDialogFactory.createDialogSingleButtn(title, message, buttontv);
		mDialogFactory.singleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogFactory.closeDialog();
				((MainActivity) sContext).notifyIndex(0);
			}
		});
	}

}
