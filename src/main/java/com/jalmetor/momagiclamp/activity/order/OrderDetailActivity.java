/*
 * Shows one order's details. onCreate takes an optional serialized MyOrderBean and order id from
 * the intent and fills the views from the bean as placeholders. Every onResume posts an order_info
 * request through Volley and rewrites the views from the returned OrderDetailBean. A
 * push-notification click can replace orderid just before that request. Failure, the BaseActivity
 * timeout callback and the retry button all share again_view, which takes the scroll view's place.
 * A "PINGJIA" broadcast turns the state label into a finished label; onDestroy unregisters that
 * receiver and cancels the tagged request.
 */
package com.jalmetor.momagiclamp.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.goods.DoPingJiaActivity;
import com.jalmetor.momagiclamp.bean.MyOrderBean;
import com.jalmetor.momagiclamp.bean.OrderDetailBaseBean;
import com.jalmetor.momagiclamp.bean.OrderDetailBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 * 
 */
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener, BaseActivity.TimeFinshListener {

	private Context mContext;
	private HeadBar mHeadBar;
	private ScrollView mScrollView;
	private TextView orderHaoTv;
	private TextView orderStateTv;
	private TextView orderKuaidiTv;
	private TextView orderNameTv;
	private TextView orderPhoneTv;
	private TextView orderAddressTv;
	private TextView order_youhui;
	private ImageView shopImg;
	private TextView shopNmaeTv;
	private TextView shopPriceTv;
	private TextView shopNumTv;
	private TextView shopTypeTv;
	private TextView shopStateTv;
	private TextView shopTotalTv;
	private TextView shopShiFuTv;
	private TextView shopDataTv;

	private View kefuView;

	private View againView;
	private TextView resultTv;
	private Button againBtn;

	private RequestQueue mVolleyQueue;
	private OrderDetailBean mOrderDetailBean = new OrderDetailBean();
	/**
	 * Replaced in onCreate by the "ORDER" extra, which may be null, hence the null checks in
	 * inintView.
	 */
	private MyOrderBean mMyOrderBean = new MyOrderBean();
	/**
	 * Stays "" when no extra or push payload supplies an id, and the request is then sent with it.
	 */
	private String orderid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		mContext = this;
		// Paired with unregisterReceiver in onDestroy.
		registerBoradcastReceiver();
		// The "orderid" extra, when given, is read last, so it replaces the bean's id here. The bean
		// only fills the screen before the request finishes.
		if (getIntent() != null) {
			mMyOrderBean = (MyOrderBean) getIntent().getSerializableExtra(
					"ORDER");
			if (mMyOrderBean != null)
				orderid = mMyOrderBean.getOrder_id();
			if (getIntent().hasExtra("orderid"))
				orderid = getIntent().getStringExtra("orderid");
		}

		// startTime in inintData arms the timer and stopTime disarms it; when it runs out,
		// onTimeFinsh is called.
		setTimeFinshListener(this);
		mVolleyQueue = MyVolley.getRequestQueue();
		// Views and the retry panel must exist before onResume calls inintData, which touches
		// both.
		inintView();
		inintAgainView();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("PINGJIA");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 创建广播接收者对象
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					// setEnabled(false) stops the label's click listener from firing, so a
					// finished order no longer opens the evaluation screen.
					if (action.equals("PINGJIA")) {

						shopStateTv.setText("已完成");
						shopStateTv.setEnabled(false);
						shopStateTv.setTextColor(getResources().getColor(
								R.color.shop_item_title));
						shopStateTv.setBackgroundResource(R.color.transplant);
					}
				}
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only later getIntent calls see the new intent; orderid is not re-read from its extras
		// here.
		setIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 停止之后调用
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returns a result only when the activity was opened from a notification click. Example:
		// custom content {"order_id":"123"} sets orderid to "123". Malformed JSON or a missing key
		// keeps the previous id.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String custom = click.getCustomContent();
			if (custom != null && custom.length() != 0) {
				try {
					JSONObject obj = new JSONObject(custom);
					orderid = obj.getString("order_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Runs on every resume, including the return from DoPingJiaActivity, so the screen is
		// re-fetched each time.
		inintData();
	}

	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_orderdetail_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
			@Override
			public void onLeftButtonClicked(Button b) {
				OrderDetailActivity.this.finish();
			}
		});
		mScrollView = (ScrollView) findViewById(R.id.order_scroll);
		// Hidden until a successful response fills the views.
		mScrollView.setVisibility(View.GONE);
		orderHaoTv = (TextView) findViewById(R.id.order_id);
		orderStateTv = (TextView) findViewById(R.id.order_state);
		orderKuaidiTv = (TextView) findViewById(R.id.order_kuaidi);
		orderNameTv = (TextView) findViewById(R.id.order_ren);
		orderPhoneTv = (TextView) findViewById(R.id.order_phone);
		orderAddressTv = (TextView) findViewById(R.id.order_dizhi);
		shopImg = (ImageView) findViewById(R.id.shopitem_img);
		order_youhui = (TextView) findViewById(R.id.order_youhui);
		// Values from the passed-in bean are shown right away and are overwritten once the request
		// succeeds.
		if (mMyOrderBean != null) {
			HackyImageViewAware aImageAware = new HackyImageViewAware(shopImg,
					Utils.dip2px(mContext, 80), Utils.dip2px(mContext, 80));
			asyncLoadImageSmallList(aImageAware, mMyOrderBean.getImage());
		}
		shopNmaeTv = (TextView) findViewById(R.id.shopitem_title);
		if (mMyOrderBean != null)
			shopNmaeTv.setText(mMyOrderBean.getName());
		shopPriceTv = (TextView) findViewById(R.id.shopitem_money);
		if (mMyOrderBean != null)
			shopPriceTv.setText("￥" + mMyOrderBean.getPrice());
		shopNumTv = (TextView) findViewById(R.id.shopitem_num);
		if (mMyOrderBean != null)
			shopNumTv.setText("x" + mMyOrderBean.getQuantity());
		shopTypeTv = (TextView) findViewById(R.id.type);
		if (mMyOrderBean != null)
			shopTypeTv.setText(mMyOrderBean.getCategory_name());
		shopStateTv = (TextView) findViewById(R.id.state);
		if (mMyOrderBean != null) {
			// Status "3" shows a plain awaiting-receipt label. Status "4" turns the label into a
			// button that opens DoPingJiaActivity. Any other status leaves the label as laid out.
			if (mMyOrderBean.getStatus() != null
					&& mMyOrderBean.getStatus().equals("3")) {
				shopStateTv.setText("待收货");
				shopStateTv
						.setTextColor(getResources().getColor(R.color.shop_item_title));
				shopStateTv.setBackgroundResource(R.color.transplant);
			} else if (mMyOrderBean.getStatus() != null
					&& mMyOrderBean.getStatus().equals("4")) {
				shopStateTv.setText("评价");
				shopStateTv.setTextColor(getResources().getColor(
						R.color.shop_item_money));
				shopStateTv.setPadding(Utils.dip2px(mContext, 5), 0,
						Utils.dip2px(mContext, 5), 0);
				shopStateTv.setBackgroundResource(R.drawable.pingjia_btn_bg);
				shopStateTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// orderid is read when the button is tapped, so a later push or intent id
						// is the one sent.
						intent.putExtra("id", orderid);
						intent.putExtra("url", mMyOrderBean.getImage());
						intent.putExtra("name", mMyOrderBean.getName());
						intent.putExtra("price", mMyOrderBean.getPrice());
						intent.putExtra("type", mMyOrderBean.getCategory_name());
						intent.setClass(mContext, DoPingJiaActivity.class);
						startActivity(intent);
					}
				});
			}
		}
		kefuView = findViewById(R.id.kefu_btn);
		kefuView.setOnClickListener(this);
		shopTotalTv = (TextView) findViewById(R.id.order_money);
		if (mMyOrderBean != null)
			shopTotalTv.setText(mMyOrderBean.getPrice());
		shopShiFuTv = (TextView) findViewById(R.id.order_shifu);
		if (mMyOrderBean != null)
			shopShiFuTv.setText(mMyOrderBean.getTotal());
		shopDataTv = (TextView) findViewById(R.id.order_time);
	}

	private void inintAgainView() {
		againView = findViewById(R.id.again_view);
		againView.setVisibility(View.GONE);
		resultTv = (TextView) findViewById(R.id.result_msg);
		againBtn = (Button) findViewById(R.id.again);
		againBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inintData();
			}
		});
	}

	/**
	 * Lets cancelAll in onTimeFinsh and onDestroy find this screen's request.
	 */
	private final String TAG_ORDERDETAILRQUEST = "ORDERDETAILRQUEST";
	private void inintData() {
		// The progress dialog and timer started here are stopped by both the success and the error
		// listener.
		againView.setVisibility(View.GONE);
		startProgressDialog("加载数据中");
		startTime();
		Class<OrderDetailBaseBean> c = OrderDetailBaseBean.class;
		com.jalmetor.momagiclamp.network.NetWorkStub stub = new NetWorkBuilder();
		// 请求订单详情
		mOrderDetailBaseBeanRequest = new GsonPostRequest<OrderDetailBaseBean>(
				"https://www.shop.example/api_v2/index.php/order_info", c, stub
						.getMyOrderDetailBuilder(Utils.getUid(mContext),orderid),
				new Response.Listener<OrderDetailBaseBean>() {
					@Override
					public void onResponse(OrderDetailBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							// Only result "1" fills the views. Any other result shows the server's
							// msg in the retry panel.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								mOrderDetailBean = response.getData();
								HackyImageViewAware aImageAware = new HackyImageViewAware(
										shopImg, Utils.dip2px(mContext, 80),
										Utils.dip2px(mContext, 80));
								asyncLoadImageSmallList(aImageAware,
										mOrderDetailBean.getImage());
								orderHaoTv.setText(mOrderDetailBean
										.getOrder_number());
								orderStateTv.setText(mOrderDetailBean
										.getStatus());
								orderKuaidiTv.setText(mOrderDetailBean
										.getKuaidi_num());
								orderNameTv.setText(mOrderDetailBean
										.getUsername());
								orderPhoneTv.setText(mOrderDetailBean
										.getTelephone());
								orderAddressTv.setText(mOrderDetailBean
										.getAddress());
								// Empty coupon text hides the row. A null one throws and lands in
								// the catch below.
								if (mOrderDetailBean.getCoupon_info().equals("")) {
									order_youhui.setVisibility(View.GONE);
								} else {
									order_youhui.setVisibility(View.VISIBLE);
									order_youhui.setText(mOrderDetailBean
											.getCoupon_info());
								}
								shopDataTv.setText(mOrderDetailBean.getTime());
								shopNmaeTv.setText(mOrderDetailBean.getName());
								shopPriceTv.setText("￥"
										+ mOrderDetailBean.getPrice());
								shopNumTv.setText("x"
										+ mOrderDetailBean.getQuantity());
								// Same status rules as inintView, but the click listener here
								// reads mOrderDetailBean when tapped.
								if (mOrderDetailBean.getStatus() != null
										&& mOrderDetailBean.getStatus().equals(
												"3")) {
									shopStateTv.setText("待收货");
									shopStateTv
											.setTextColor(getResources()
													.getColor(
															R.color.shop_item_title));
									shopStateTv
											.setBackgroundResource(R.color.transplant);
								} else if (mOrderDetailBean.getStatus() != null
										&& mOrderDetailBean.getStatus().equals(
												"4")) {
									shopStateTv.setText("评价");
									shopStateTv
											.setTextColor(getResources()
													.getColor(
															R.color.shop_item_money));
									shopStateTv.setPadding(Utils.dip2px(mContext, 5),
											0, Utils.dip2px(mContext, 5),
											0);
									shopStateTv
											.setBackgroundResource(R.drawable.pingjia_btn_bg);
									shopStateTv
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent();
													intent.putExtra("id",
															orderid);
													intent.putExtra("url",
															mOrderDetailBean
																	.getImage());
													intent.putExtra("name",
															mOrderDetailBean
																	.getName());
													intent.putExtra("price",
															mOrderDetailBean
																	.getPrice());
													intent.putExtra("type",
															mOrderDetailBean
																	.getCategory_name());
													intent.setClass(
															mContext,
															DoPingJiaActivity.class);
													startActivity(intent);
												}
											});
								}
								shopTotalTv.setText(mOrderDetailBean.getPrice());
								shopShiFuTv.setText(mOrderDetailBean.getTotal());
								againView.setVisibility(View.GONE);
								// The scroll view becomes visible only on this path.
								mScrollView.setVisibility(View.VISIBLE);
							} else {
								mScrollView.setVisibility(View.GONE);
								resultTv.setText(response.getMsg());
								againView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							mScrollView.setVisibility(View.GONE);
							resultTv.setText("数据异常，请再试一次！");
							againView.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						stopTime();
						// MyVolleyError turns the VolleyError into the text shown in resultTv.
						MyVolleyError aMyVolleyError = new MyVolleyError();
						mScrollView.setVisibility(View.GONE);
						resultTv.setText(aMyVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);
					}
				});
		// The tag must be set before add so cancelAll can match it.
		mOrderDetailBaseBeanRequest.setTag(TAG_ORDERDETAILRQUEST);
		mVolleyQueue.add(mOrderDetailBaseBeanRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kefu_btn:
			// ACTION_CALL places the call directly, so it needs the CALL_PHONE permission.
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + "4000000000"));
			startActivity(phoneIntent);
			break;
		}
	}

	/**
	 * Holds the most recent request; each inintData call replaces it.
	 */
	private GsonPostRequest<OrderDetailBaseBean> mOrderDetailBaseBeanRequest;

	// 超时回调
	@Override
	public void onTimeFinsh() {
		mScrollView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);
		if (mVolleyQueue != null) {
			// A cancelled Volley request delivers no callback, so a late response cannot overwrite
			// the timeout message.
			mVolleyQueue.cancelAll(TAG_ORDERDETAILRQUEST);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the pending request and removes the receiver registered in onCreate before the
		// activity goes away.
		stopProgressDialog();
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_ORDERDETAILRQUEST);
		}
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
