package com.jalmetor.momagiclamp.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.address.AddressActivity;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.wallet.CouponChooser;
import com.jalmetor.momagiclamp.bean.AddressInfoBean;
import com.jalmetor.momagiclamp.bean.CouponListBean;
import com.jalmetor.momagiclamp.bean.GetPayInfoBaseBean;
import com.jalmetor.momagiclamp.bean.PayOrderIdBean;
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
 * 确认订单：商品、收货地址、优惠券、首付和分期，确认后下单。
 * 活动商品详情、商品详情、旅游详情的"一键购买"（pay_type 1，全款）和"分期购买"（pay_type 2）打开它。
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, BaseActivity.TimeFinshListener {

	/* 选择收货地址的请求码 */
	private static final int REQUEST_ADDRESS = 1;
	/* AddressActivity 带回所选地址（extras：id、name、phone、address）的结果码 */
	private static final int RESULT_ADDRESS = 98;

	/* 请求标识 */
	private final String TAG_PAYREQUEST = "PAYREQUEST";

	private Context mContext;
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<GetPayInfoBaseBean> mPayInfoRequest;
	private GsonPostRequest<JsonObject> mPlaceOrderRequest;

	private HeadBar mHeadBar;
	private TextView nameTv;
	private TextView phoneTv;
	private TextView dizhiTv;
	private ImageView goodsImg;
	private TextView shopNameTv;
	private TextView xinghaoTv;
	private TextView priceTv;
	private TextView youhuiquanTv;
	private View payLayout;
	private TextView shoufuMoneyTv;
	private LinearLayout fenqiLy;
	private TextView shifukuanTv;
	private Button payBtn;

	/* 调用方传来的商品（或旅游）信息 */
	private String shopid = "";
	private String money = "";// 商品价格
	private String shopname = "";
	private String shopcontent = "";
	private String shopimg = "";
	private String pay_type = "1";// 购买的方式（1：全款；2：分期）
	private String buy_style = "1";// 1：商品；2：旅游
	private String fenqishu = "0";// 分期月数，全款为"0"
	private String shuofumoney = "0";// 首付金额，全款时为商品价格
	private String baifenbi = "";// 首付比例，如"20%"
	private String product_model = "";// 所选规格（规格标签id，逗号隔开）
	private double lilv = 0;// 所选期数的服务费率

	/* 收货地址id，未选为空 */
	private String address_id = "";
	/* 可用优惠券 */
	private ArrayList<CouponListBean> mCoupons = new ArrayList<CouponListBean>();
	/* 所选优惠券id，不用为空 */
	private String coupon_id = "";
	private double discount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		mContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		setTimeFinshListener(this);

		Intent intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		money = intent.getStringExtra("money");
		shopname = intent.getStringExtra("shopname");
		shopcontent = intent.getStringExtra("shopcontent");
		shopimg = intent.getStringExtra("shopimg");
		pay_type = intent.getStringExtra("pay_type");
		buy_style = intent.getStringExtra("buy_style");
		fenqishu = intent.getStringExtra("fenqishu");
		shuofumoney = intent.getStringExtra("shuofumoney");
		baifenbi = intent.getStringExtra("baifenbi");
		product_model = intent.getStringExtra("product_model");
		lilv = intent.getDoubleExtra("lilv", 0);

		inintView();
		inintData();
	}

	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_pay_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button left) {
				finish();
			}
		});

		findViewById(R.id.layout_address).setOnClickListener(this);
		findViewById(R.id.layout_youhuiquan).setOnClickListener(this);
		nameTv = (TextView) findViewById(R.id.name);
		phoneTv = (TextView) findViewById(R.id.phone);
		dizhiTv = (TextView) findViewById(R.id.dizhi);
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		shopNameTv = (TextView) findViewById(R.id.shop_name);
		xinghaoTv = (TextView) findViewById(R.id.xinghao);
		priceTv = (TextView) findViewById(R.id.price);
		youhuiquanTv = (TextView) findViewById(R.id.tv_youhuiquan);
		payLayout = findViewById(R.id.layout_pay);
		shoufuMoneyTv = (TextView) findViewById(R.id.shoufu_money);
		fenqiLy = (LinearLayout) findViewById(R.id.fenqi_ly);
		shifukuanTv = (TextView) findViewById(R.id.shifukuan_money);
		payBtn = (Button) findViewById(R.id.pay_dingdan);
		payBtn.setOnClickListener(this);

		asyncLoadImageGird(goodsImg, shopimg);
		shopNameTv.setText(shopname);
		xinghaoTv.setText(shopcontent);
		priceTv.setText("￥" + money);

		if ("2".equals(pay_type)) {
			// 分期：首付（比例），每期 = 本金 + 服务费，本金 = 剩余金额 / 期数 向上取整，服务费 = 本金 × 费率 向上取整
			payLayout.setVisibility(View.VISIBLE);
			if (baifenbi != null && !baifenbi.equals("")) {
				shoufuMoneyTv.setText("￥" + shuofumoney + "(" + baifenbi + ")");
			} else {
				shoufuMoneyTv.setText("￥" + shuofumoney);
			}
			TextView fenqiTv = new TextView(mContext);
			fenqiTv.setTextColor(getResources().getColor(R.color.home_tv));
			int qishu = (int) getDoubleNum(fenqishu);
			if (qishu > 0) {
				double shengyu = getDoubleMoney(getDoubleNum(money) - getDoubleNum(shuofumoney));
				int benjin = (int) Math.ceil(shengyu / qishu);
				int fuwufei = (int) Math.ceil(benjin * lilv);
				fenqiTv.setText(qishu + "期×￥" + (benjin + fuwufei) + "(本金￥" + benjin + "+服务费￥" + fuwufei + ")");
			} else {
				fenqiTv.setText("不分期");
			}
			fenqiLy.addView(fenqiTv);
		} else {
			payLayout.setVisibility(View.GONE);
		}
		setShifu();
	}

	/**
	 * 实付款 = （全款为商品价格，分期为首付）减去优惠券面额，不小于0
	 */
	private void setShifu() {
		double base = "2".equals(pay_type) ? getDoubleNum(shuofumoney) : getDoubleNum(money);
		shifukuanTv.setText(getString2num(getDoubleMoney(base - discount)));
	}

	/**
	 * 加载默认收货地址和可用优惠券
	 */
	private void inintData() {
		startProgressDialog("加载数据中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mPayInfoRequest = new GsonPostRequest<GetPayInfoBaseBean>(NetWorkBuilder.HOST + "pay_info",
				GetPayInfoBaseBean.class, stub.getPayInfoBuilder(Utils.getUid(mContext), shopid, fenqishu, pay_type, buy_style),
				new Response.Listener<GetPayInfoBaseBean>() {

					@Override
					public void onResponse(GetPayInfoBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							if (response.getResult() != null && !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								AddressInfoBean address = response.getData().getAddressInfo();
								// 没有收货地址时 addressInfo 为空，留着"请选择收货地址"
								if (address != null && address.getId() != null && !address.getId().equals("")) {
									setAddress(address.getId(), address.getName(), address.getPhone(), address.getAddress());
								}
								mCoupons.clear();
								if (response.getData().getCoupon() != null) {
									mCoupons.addAll(response.getData().getCoupon());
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
		mPayInfoRequest.setTag(TAG_PAYREQUEST);
		mVolleyQueue.add(mPayInfoRequest);
	}

	private void setAddress(String id, String name, String phone, String address) {
		address_id = id;
		nameTv.setText(name);
		phoneTv.setText(phone);
		dizhiTv.setText(address);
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
	 * 下单。返回 {"result":"1","msg":"","data":{"order_number":..,"order_id":..,"shifu":..}}，
	 * 先看 result，成功再把 data 解析成 PayOrderIdBean
	 */
	private void placeOrder() {
		if (address_id == null || address_id.equals("")) {
			Utils.toast(mContext, "请选择收货地址");
			return;
		}
		startProgressDialog("提交中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mPlaceOrderRequest = new GsonPostRequest<JsonObject>(NetWorkBuilder.HOST + "place_order", JsonObject.class,
				stub.getPlaceOrderBuilder(Utils.getUid(mContext), shopid, address_id, coupon_id, fenqishu, pay_type,
						buy_style, money, product_model, shuofumoney),
				new Response.Listener<JsonObject>() {

					@Override
					public void onResponse(JsonObject response) {
						stopTime();
						stopProgressDialog();
						try {
							if (response.get("result") != null && response.get("result").getAsString().equals("1")) {
								PayOrderIdBean order = new Gson().fromJson(response.get("data"), PayOrderIdBean.class);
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
		mPlaceOrderRequest.setTag(TAG_PAYREQUEST);
		mVolleyQueue.add(mPlaceOrderRequest);
	}

	/**
	 * 下单成功：换成结果页，显示订单号和实付款，"返回"关闭
	 */
	private void showResult(PayOrderIdBean order) {
		setContentView(R.layout.pay_result);
		TextView stateTv = (TextView) findViewById(R.id.state);
		stateTv.setText("下单成功\n订单号：" + order.getOrderid() + "\n实付款：￥" + order.getShifu());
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
		case R.id.layout_address:
			Intent intent = new Intent();
			intent.setClass(mContext, AddressActivity.class);
			startActivityForResult(intent, REQUEST_ADDRESS);
			break;
		case R.id.layout_youhuiquan:
			showCouponDialog();
			break;
		case R.id.pay_dingdan:
			placeOrder();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 地址列表为空或未选默认地址时 id 为空，保留原地址
		if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_ADDRESS && data != null) {
			String id = data.getStringExtra("id");
			if (id != null && !id.equals("")) {
				setAddress(id, data.getStringExtra("name"), data.getStringExtra("phone"), data.getStringExtra("address"));
			}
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

	// 去掉负数。默认为0
	private double getDoubleMoney(double dou) {
		return dou < 0 ? 0.00 : dou;
	}

	// 保留两位小数，如 150.5 为 "150.50"
	private String getString2num(double dou) {
		return new DecimalFormat("0.00").format(dou);
	}

	@Override
	public void onDestroy() {
		stopProgressDialog();
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_PAYREQUEST);
		}
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		Utils.toast(mContext, "网络连接超时，请再试一次！");
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_PAYREQUEST);
		}
	}
}
