/*
 * Shows a square dial whose needle image rotates to an angle derived from a credit amount, with
 * labels for that amount, the remaining withdrawal amount and the salary. onCreateView sizes the
 * dial, binds the views and calls inintdate with empty values. inintdate can be called again later
 * with real values; it writes the target angle into the shared field to and calls zhuan, which
 * animates the needle from the fixed start angle. The right-hand button reads Utils.getRenzheng
 * and either opens a dialog or the statement screen.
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

public class ZhuanPan2Fragment extends Fragment implements View.OnClickListener{
	/**
	 * Angles are in degrees. from is never reassigned, so every sweep starts at -15; to is
	 * rewritten by each inintdate call.
	 */
	private float from = -15, to = 0;
	/**
	 * Milliseconds of animation per degree swept.
	 */
	private long sudu = 5;// 快慢速度
	/**
	 * Degrees added per unit of amount above 3000.
	 */
	private double du = 0.03;
	private int money = 0;
	private View parentView;
	private TextView eduTv,moneyTv,salaryTv,titleTv;
	private String kymoney;
	private View layout_bg,layout_right;
	private ImageView lineImg;
	private RelativeLayout mRelativeLayout;// 布局
	private DisplayMetrics dm;
	private int screenWidth;
	private Context sContext;
	private DialogFactory mDialogFactory;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.xinyong_zhuanpan1, container,
				false);
		sContext = getActivity();
		mDialogFactory = new DialogFactory(sContext);
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		mRelativeLayout = (RelativeLayout) parentView.findViewById(R.id.rl);
		// The dial is square: both sides are the screen width minus dip2px(60), and the left and
		// right margins of dip2px(30) each take up that same width.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth
				- Utils.dip2px(getActivity(), 60), screenWidth
				- Utils.dip2px(getActivity(), 60));
		lp.setMargins(Utils.dip2px(getActivity(),30), Utils.dip2px(getActivity(),16+50), Utils.dip2px(getActivity(),30), 0);
		mRelativeLayout.setLayoutParams(lp);
		eduTv = (TextView) parentView.findViewById(R.id.edu);
		titleTv = (TextView) parentView.findViewById(R.id.tv_title);
		titleTv.setText(getResources().getString(R.string.withdrawal_limit));
		moneyTv = (TextView) parentView.findViewById(R.id.money);
		salaryTv = (TextView) parentView.findViewById(R.id.salary);
		layout_right = parentView.findViewById(R.id.layout_right);
		layout_right.setOnClickListener(this);
		layout_bg = parentView.findViewById(R.id.layout_bg);
		// Empty strings become "0", so to becomes -15, equal to from, and the first animation
		// lasts 5 * 0 = 0 ms.
		inintdate("","","");
		return parentView;
	}

	// 初始化数据
	public void inintdate(String smoney, String skymoney,String salary) {
		if (smoney==null||smoney.equals("")) {
			smoney = "0";
		}
		if (skymoney==null||skymoney.equals("")) {
			skymoney = "0";
		}
		// The null checks let this run before onCreateView has bound the views. In that case only
		// the fields change, and zhuan skips the animation because parentView is null.
		if (eduTv != null) {
			eduTv.setText(smoney);
		}
		kymoney = skymoney;
		// A non-numeric amount throws NumberFormatException here. A fractional amount is
		// truncated, e.g. "3500.9" becomes 3500.
		money = (int) Float.parseFloat(smoney);
		// Amounts below 3000 keep the needle at the start angle. Above that the angle grows
		// linearly, e.g. 5000 gives 0.03 * 2000 - 15 = 45 degrees.
		if (money < 3000) {
			to = -15;
		} else {
			to =(float)(du * (money - 3000) - 15);
		}
		if (moneyTv!=null) {
			moneyTv.setText("提现剩余额度"+getResources().getString(R.string.colon)+skymoney);
		}
        if(salaryTv!=null){
            salaryTv.setText(getResources().getString(R.string.salary)+getResources().getString(R.string.colon)+salary);
        }
		zhuan();
	}

	public void zhuan() {
		if (parentView != null) {
			lineImg = (ImageView) parentView.findViewById(R.id.line);
		}
		// clearAnimation drops any sweep still running, so the new one replaces it rather than
		// overlapping it.
		if (lineImg != null) {
			lineImg.clearAnimation();
			RotateAnimation animation = new RotateAnimation(from, to,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);// ("转角"，"目标转角"，"中心点位置")
			// Duration scales with the sweep, e.g. going from -15 to 45 takes 5 * 60 = 300 ms.
			animation.setDuration((long) (sudu * Math.abs(from - to)));
			animation.setInterpolator(new LinearInterpolator());// 匀速
			// Keeps the needle at the end angle after the animation finishes instead of snapping
			// back to the start.
			animation.setFillAfter(true);
			lineImg.setAnimation(animation);// 开始执行动画
			animation.startNow();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.layout_right:

                // Statuses 0 and 2 both offer the verification flow, 1 shows a waiting notice and
                // 3 opens the statement screen; any other value does nothing.
                switch (Utils.getRenzheng(sContext)){
                    case 0:
                        showDilogtwo("提示", "您还未认证，是否现在去认证？","否", "是");
                        break;
                    case 1:
                        showRenzhengDilog("提示","确定", "信用账户正在审核中，请耐心等待！");
                        break;
                    case 2:
                        showDilogtwo("提示","您认证失败，是否现在重新认证？", "否", "是");
                        break;
                    case 3:
                        //转到流水账单界面
                        sContext.startActivity(new Intent().setClass(sContext, IncomStatementActivity.class));
                        break;
                }
			break;

		default:
			break;
		}
	}
    /**
     * 未认证时调起的对话框
     * **/
    private void showDilogtwo(String title,String content,String left, String right) {
        // The right label is passed before the left one. The ok button then opens verification,
        // and the no button closes the dialog and switches the main screen.
        mDialogFactory.createMakeSureDialog(title, content, right, left);
        mDialogFactory.okTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialogFactory.closeDialog();
                Intent intent = new Intent();
                intent.setClass(sContext, RegistVerifyStep1Activity.class);
                startActivity(intent);
            }
        });
        mDialogFactory.noTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The cast after closing requires the hosting activity to be MainActivity, on
                // which notifyIndex(0) is then called.
                mDialogFactory.closeDialog();
                ((MainActivity) sContext).notifyIndex(0);
            }
        });
    }

    /**
     * 认证审核中的对话框
     * **/
    private void showRenzhengDilog(String title,String buttontv, String message) {
        mDialogFactory.createDialogSingleButtn(title, message, buttontv);
        mDialogFactory.singleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This has the same MainActivity requirement as the no button in showDilogtwo.
                mDialogFactory.closeDialog();
                ((MainActivity) sContext).notifyIndex(0);
            }
        });
    }
}
