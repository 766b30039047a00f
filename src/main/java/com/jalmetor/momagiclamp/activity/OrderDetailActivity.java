/*
 * Shows one order's details. Fields the launching intent's order already carries fill the views at
 * once, and the full detail is fetched from the server on every resume. The order id comes from
 * the "ORDER" extra, is overridden by an "orderid" extra, and on resume is overridden again by the
 * "order_id" field of a Tencent XG push click's custom content. requestOrderDetail sends whichever
 * id is current, a "PINGJIA" broadcast also triggers a refetch, and requestTag lets
 * showNetworkError and onDestroy cancel pending requests.
 */
package com.jalmetor.momagiclamp.activity;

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
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.b.OrderDetailResponse;
import com.jalmetor.momagiclamp.b.OrderInfo;
import com.jalmetor.momagiclamp.b.OrderItem;
import com.jalmetor.momagiclamp.c.ApiServiceImpl;
import com.jalmetor.momagiclamp.c.GsonRequest;
import com.jalmetor.momagiclamp.c.RequestManager;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.ImageDisplayer;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, NetworkErrorListener {
	
	/**
	 * Latest detail request. Unlike the list screens, this is a GsonRequest to a fixed URL with
	 * the parameters passed separately.
	 */
	private GsonRequest<OrderDetailResponse> request;

	View emptyView;
	TextView errorText;
	private Button retryButton;
	
	Context context;
	
	private HeadBar headBar;
	ScrollView detailScrollView;
	TextView orderNoView;
	TextView orderTimeView;
	TextView receiverView;
	TextView phoneView;
	TextView addressView;
	TextView payView;
	ImageView productImage;
	TextView productNameView;
	TextView priceView;
	TextView countView;
	private TextView specView;
	TextView statusView;
	private View callButton;
	TextView productDescView;
	TextView sellerView;
	TextView amountView;
	

	/**
	 * Both start non-null, but onCreate replaces order with the intent's "ORDER" extra. That value
	 * is null when the extra is absent, which is why initViews checks for null.
	 */
	OrderInfo orderInfo = new OrderInfo();
	OrderItem order = new OrderItem();
	
	private RequestQueue requestQueue;
	private final String requestTag = "ORDERDETAILRQUEST";
	
	/**
	 * Empty until onCreate or onResume assigns it, and requestOrderDetail sends it as it stands.
	 */
	String orderId = "";
	
	/**
	 * Looks up every detail view and starts the scroll view hidden. When an order came with the
	 * intent, it fills the views that the order object covers.
	 */
	private void initViews() {
		headBar = (HeadBar) this.findViewById(R.id.order_detail_head_bar);
		headBar.setOnLeftButtonClickListener(new OrderDetailBackListener(this));

		detailScrollView = (ScrollView) this.findViewById(R.id.detail_scroll_view);
		detailScrollView.setVisibility(View.GONE);
		orderNoView = (TextView) this.findViewById(R.id.order_number_text);
		orderTimeView = (TextView) this.findViewById(R.id.order_time_text);
		receiverView = (TextView) this.findViewById(R.id.receiver_text);
		phoneView = (TextView) this.findViewById(R.id.phone_text);
		addressView = (TextView) this.findViewById(R.id.address_text);
		payView = (TextView) this.findViewById(R.id.pay_text);
		productImage = (ImageView) this.findViewById(R.id.product_img);
		if (this.order!=null) {
			// Width and height are both 80 passed through CommonUtils.dip2px.
			this.displayImage(new ImageDisplayer(productImage,
					CommonUtils.dip2px(context, 80), 
					CommonUtils.dip2px(context, 80)), 
					this.order.getImageUrl());
		}
		productNameView = (TextView) this.findViewById(R.id.product_name_text);
		if (this.order!=null) {
			productNameView.setText(this.order.getName());
		}
		priceView = (TextView) this.findViewById(R.id.price_text);
		if (this.order!=null) {
			// The price gets a ￥ prefix and the count an x prefix, so a count of 2 reads "x2".
			priceView.setText("￥"+this.order.getPrice());
		}
		countView = (TextView) this.findViewById(R.id.count_text);
		if (this.order!=null) {
			countView.setText("x"+this.order.getCount());
		}
		specView = (TextView) this.findViewById(R.id.spec_text);
		if (this.order!=null) {
			specView.setText(this.order.getSpec());
		}
		statusView = (TextView) this.findViewById(R.id.order_status_view);
		if (this.order!=null) {
			// Status "3" shows the 待收货 label with colour h10 and background
			// wodedingdan_state_bg_xin. Status "4" turns the view into a 评价 button with 5 on each
			// side through dip2px, the btn_pingjia background and a click listener. Any other or
			// null status leaves the layout's defaults.
			boolean rt = (this.order.getStatus()!=null&&this.order.getStatus().equals("3"));
			if(rt){
				statusView.setText("待收货");
				statusView.setTextColor(this.getResources().getColor(R.color.h10));
				statusView.setBackgroundResource(R.color.wodedingdan_state_bg_xin);
			}else{
				rt = (this.order.getStatus()!=null&&this.order.getStatus().equals("4"));
				if (rt) {
					statusView.setText("评价");
					statusView.setTextColor(this.getResources().getColor(R.color.h14));
					statusView.setPadding(CommonUtils.dip2px(context, 5), 0, CommonUtils.dip2px(context, 5), 0);
					statusView.setBackgroundResource(R.drawable.btn_pingjia);
					statusView.setOnClickListener(new OrderDetailCommentListener(this));
				}
			}
		}
		callButton = this.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);
		productDescView = (TextView) this.findViewById(R.id.product_desc_text);
		if (this.order!=null) {
			productDescView.setText(this.order.getDescription());
		}
		sellerView = (TextView) this.findViewById(R.id.seller_text);
		if (this.order!=null) {
			sellerView.setText(this.order.getDescription());
		}
		amountView = (TextView) this.findViewById(R.id.amount_view);
	}
	
	private void initEmptyView() {
        emptyView = this.findViewById(R.id.empty_tip_view);
        emptyView.setVisibility(View.GONE);
        errorText = (TextView) this.findViewById(R.id.error_text);
        retryButton = (Button) this.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new OrderDetailRetryListener(this));
	}
	
	/**
	 * Fetches the detail for orderId after showing the loading message and starting the request
	 * timer. The request parameters come from getOrderDetail, built from the token and orderId.
	 * onResume and pushReceiver both call it.
	 */
	final void requestOrderDetail() {
        this.emptyView.setVisibility(View.GONE);
        
        this.showLoading("加载数据中");
        startRequestTimer();

        request = new GsonRequest<OrderDetailResponse>(
        		"http://api.shop.example/api/index.php/order_info", 
        		OrderDetailResponse.class, 
        		new ApiServiceImpl().getOrderDetail(CommonUtils.getToken(context), this.orderId), 
        		new OrderDetailLoadSuccessListener(this), 
        		new OrderDetailLoadErrorListener(this));
        request.setTag(requestTag);
        requestQueue.add(request);
	}

	@Override
	public void showNetworkError() {
		this.detailScrollView.setVisibility(View.GONE);
		this.errorText.setText("网络连接超时，请再试一次！");
		this.emptyView.setVisibility(View.VISIBLE);
		if (this.requestQueue!=null) {
			this.requestQueue.cancelAll(this.requestTag);
		}
	}
	
	/**
	 * Refetches the detail whenever a "PINGJIA" broadcast arrives, once registerPushReceiver has
	 * registered it in onCreate.
	 */
	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			requestOrderDetail();
		}
	};
	
	public void registerPushReceiver()
	{
		IntentFilter filter=new IntentFilter();
		filter.addAction("PINGJIA");
		this.registerReceiver(pushReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_button:
			this.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"4000000000")));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		
		context = this;
		this.registerPushReceiver();
        
        if (getIntent()!=null) {
			this.order = (OrderItem)getIntent().getSerializableExtra("ORDER");
			if (this.order!=null) {
				this.orderId = this.order.getOrderId();
			}
			// An explicit "orderid" extra takes precedence over the id inside the "ORDER" object.
			if (getIntent().hasExtra("orderid")) {
				this.orderId = getIntent().getStringExtra("orderid");
			}
		}
		
		setNetworkErrorListener(this);

		requestQueue = RequestManager.getRequestQueue();
		
		initViews();
	    initEmptyView();
	}
	
	@Override
	public void onDestroy() {
		// Dismisses the loading message and cancels tagged requests before teardown.
		this.dismissLoading();
		if (this.requestQueue!=null) {
			this.requestQueue.cancelAll(this.requestTag);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Paired with XGPushManager.onActivityStarted in onResume.
		XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// When the result is non-null and its custom content is a JSON object with an "order_id"
		// string, that value replaces orderId.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if(null != click){
			String custom_content = click.getCustomContent();
			if (custom_content != null && custom_content.length() != 0) {
				try {
					JSONObject obj = new JSONObject(custom_content);
					this.orderId = obj.getString("order_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		// Runs on every resume, so the detail is refetched each time the screen returns, using the
		// orderId worked out above.
		this.requestOrderDetail();
	}
	
}
