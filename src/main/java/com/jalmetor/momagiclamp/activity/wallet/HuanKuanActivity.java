package com.jalmetor.momagiclamp.activity.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.CouponListBean;
import com.jalmetor.momagiclamp.bean.GetBillInfoBaseBean;
import com.jalmetor.momagiclamp.bean.HuankuanOrderIdBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 还款：账单页选中的账单数、还款金额，可选优惠券，确认后还款。
 * 账单页（ZhangDanActivit）传来 money（还款金额）、num（账单数）、ids（账单id，逗号隔开）。
 */
public class HuanKuanActivity extends BaseActivity implements View.OnClickListener, BaseActivity.TimeFinshListener {

	/* 请求标识 */
	private final String TAG_HUANKUANREQUEST = "HUANKUANREQUEST";

	private Context mContext;
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<GetBillInfoBaseBean> mBillInfoRequest;
	private GsonPostRequest<JsonObject> mRepayRequest;

	private HeadBar mHeadBar;
	private TextView zhangdanshuTv;
	private TextView moneyTv;
	private TextView youhuiquanTv;
	private TextView shifukuanTv;
	private Button huankuanBtn;

	private String money = "";
	private String num = "";
	private String ids = "";

	/* 可用优惠券 */
	private ArrayList<CouponListBean> mCoupons = new ArrayList<CouponListBean>();
	/* 所选优惠券id，不用为空 */
	private String coupon_id = "";
	private double discount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huankuan);
		mContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		setTimeFinshListener(this);

		money = getIntent().getStringExtra("money");
		num = getIntent().getStringExtra("num");
		ids = getIntent().getStringExtra("ids");

		inintView();
		inintData();
	}

	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button left) {
				finish();
			}
		});

		zhangdanshuTv = (TextView) findViewById(R.id.tv_zhangdanshu);
		moneyTv = (TextView) findViewById(R.id.money);
		youhuiquanTv = (TextView) findViewById(R.id.tv_youhuiquan);
		shifukuanTv = (TextView) findViewById(R.id.shifukuan_money);
		findViewById(R.id.layout_youhuiquan).setOnClickListener(this);
		huankuanBtn = (Button) findViewById(R.id.huankuan_btn);
		huankuanBtn.setOnClickListener(this);

		zhangdanshuTv.setText(num);
		moneyTv.setText("￥" + getString2num(getDoubleNum(money)));
		setShifu();
	}

	/**
	 * 实付款 = 还款金额 - 优惠券面额，不小于0
	 */
	private void setShifu() {
		double shifu = getDoubleNum(money) - discount;
		shifukuanTv.setText("￥" + getString2num(shifu < 0 ? 0.00 : shifu));
	}

	/**
	 * 加载可用优惠券
	 */
	private void inintData() {
		startProgressDialog("加载数据中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mBillInfoRequest = new GsonPostRequest<GetBillInfoBaseBean>(NetWorkBuilder.HOST + "bill_info",
				GetBillInfoBaseBean.class, stub.getBillInfoBuilder(Utils.getUid(mContext), ids),
				new Response.Listener<GetBillInfoBaseBean>() {

					@Override
					public void onResponse(GetBillInfoBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							if (response.getResult() != null && !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								mCoupons.clear();
								// coupon_list 可能为空
								if (response.getData().getCoupon_list() != null) {
									mCoupons.addAll(response.getData().getCoupon_list());
								}
								if (mCoupons.size() == 0) {
									youhuiquanTv.setText("无可用优惠券");
								}
							} else {
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
							Utils.toast(mContext, "数据异常，请再试一次！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopTime();
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mBillInfoRequest.setTag(TAG_HUANKUANREQUEST);
		mVolleyQueue.add(mBillInfoRequest);
	}

	/**
	 * 选择优惠券，实付款随之重算
	 */
	private void showCouponDialog() {
		CouponChooser.show(mContext, mCoupons, youhuiquanTv, new CouponChooser.OnCouponChosenListener() {

			@Override
			public void onCouponChosen(CouponListBean coupon) {
				coupon_id = coupon == null ? "" : coupon.getCoupon_id();
				discount = coupon == null ? 0 : getDoubleNum(coupon.getDiscount());
				setShifu();
			}
		});
	}

	/**
	 * 还款。返回 {"result":"1","msg":"","data":{"bill_order_number":..,"shifu":..}}，
	 * 先看 result，成功再把 data 解析成 HuankuanOrderIdBean
	 */
	private void repay() {
		startProgressDialog("提交中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mRepayRequest = new GsonPostRequest<JsonObject>(NetWorkBuilder.HOST + "repay", JsonObject.class,
				stub.getRepayBuilder(Utils.getUid(mContext), ids, coupon_id, money),
				new Response.Listener<JsonObject>() {

					@Override
					public void onResponse(JsonObject response) {
						stopTime();
						stopProgressDialog();
						try {
							if (response.get("result") != null && response.get("result").getAsString().equals("1")) {
								HuankuanOrderIdBean order = new Gson().fromJson(response.get("data"), HuankuanOrderIdBean.class);
								showResult(order);
							} else {
								Utils.toast(mContext, response.get("msg").getAsString());
							}
						} catch (Exception e) {
							Utils.toast(mContext, "数据异常，请再试一次！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopTime();
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mRepayRequest.setTag(TAG_HUANKUANREQUEST);
		mVolleyQueue.add(mRepayRequest);
	}

	/**
	 * 还款成功：换成结果页，显示还款单号和实付款，"返回"关闭（账单页 onResume 时重新加载）
	 */
	private void showResult(HuankuanOrderIdBean order) {
		setContentView(R.layout.pay_result);
		TextView stateTv = (TextView) findViewById(R.id.state);
		stateTv.setText("还款成功\n还款单号：" + order.getBill_order_number() + "\n实付款：￥" + order.getShifu());
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_youhuiquan:
			showCouponDialog();
			break;
		case R.id.huankuan_btn:
			repay();
			break;
		default:
			break;
		}
	}

	// 解析为double，解析失败返回0
	private double getDoubleNum(String text) {
		double num = 0.0d;
		try {
			num = Double.parseDouble(text);
		} catch (Exception e) {
		}
		return num;
	}

	// 保留两位小数，如 150.5 为 "150.50"
	private String getString2num(double dou) {
		return new DecimalFormat("0.00").format(dou);
	}

	@Override
	public void onDestroy() {
		stopProgressDialog();
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_HUANKUANREQUEST);
		}
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		Utils.toast(mContext, "网络连接超时，请再试一次！");
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_HUANKUANREQUEST);
		}
	}
}
