/*
 * Shows the signed-in user's orders in a pull-to-refresh list with three status tabs, fetching
 * pages from the server through the shared Volley queue. onCreate wires the views and calls
 * reloadOrders for the first page. A tab click sets orderStatus and goes through switchStatusTab,
 * which restyles the tabs, empties the list and reloads. Refresh and load-more build the same
 * request with their own listener pairs and share the orderStatus and pageIndex fields. Every
 * request carries requestTag, so showNetworkError and onDestroy can cancel all pending ones at
 * once, and tapping a row opens OrderDetailActivity for that order.
 */
package com.jalmetor.momagiclamp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.b.OrderItem;
import com.jalmetor.momagiclamp.b.OrderListResponse;
import com.jalmetor.momagiclamp.c.ApiService;
import com.jalmetor.momagiclamp.c.ApiServiceImpl;
import com.jalmetor.momagiclamp.c.JsonRequest;
import com.jalmetor.momagiclamp.c.RequestManager;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownListener;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, NetworkErrorListener, PullDownListener {
	
	/**
	 * Holds only the most recently built request, because each fetch method overwrites it.
	 * Cancellation goes by tag, not through this field.
	 */
	private JsonRequest<OrderListResponse> request;
	View emptyView;
	TextView errorText;
	private Button retryButton;

	Context context;
	
	private HeadBar headBar;
	PullDownView pullDownView;
    private ListView listView;
	int pageSize = 10;
	ArrayList<OrderItem> orders;
	MyOrderAdapter adapter;

	private View allTab;
	private View receivedTab;
	private View reviewTab;
	private TextView allTabText;
	private TextView receivedTabText;
	private TextView reviewTabText;
	private View allIndicator;
	private View receivedIndicator;
	private View reviewIndicator;

	private RequestQueue requestQueue;
	private final String requestTag = "MYORDERREQUEST";
	/**
	 * Status filter sent to the server as a string. onClick sets it to 0 for the all tab, 3 for
	 * the received tab and 4 for the review tab.
	 */
	private int orderStatus = 0;
	/**
	 * One-based page number. Every full load or refresh resets it to 1 and only onLoadMore
	 * advances it, so after two load-mores it reads 3.
	 */
	private int pageIndex = 1;
	
	/**
	 * Binds the header, the three tabs and the pull-down list. context must already be set,
	 * because the adapter is built with it.
	 */
	private void initViews() {
		headBar = (HeadBar) this.findViewById(R.id.my_order_head_bar);
		headBar.setOnLeftButtonClickListener(new MyOrderBackListener(this));

		/* 切换tab */
		allTab = this.findViewById(R.id.all_tab);
		allTab.setOnClickListener(this);
		allTabText = (TextView) this.findViewById(R.id.all_tab_text);
		allIndicator = this.findViewById(R.id.all_indicator);

		receivedTab = this.findViewById(R.id.received_tab);
		receivedTab.setOnClickListener(this);
		receivedTabText = (TextView) this.findViewById(R.id.received_tab_text);
		receivedIndicator = this.findViewById(R.id.received_indicator);

		reviewTab = this.findViewById(R.id.review_tab);
		reviewTab.setOnClickListener(this);
		reviewTabText = (TextView) this.findViewById(R.id.review_tab_text);
		reviewIndicator = this.findViewById(R.id.review_indicator);

        pullDownView = (PullDownView) findViewById(R.id.my_order_pull_down_view);
        pullDownView.setOnPullDownListener(this);
        listView = pullDownView.getListView();
        listView.setOnItemClickListener(this);
		pullDownView.setVisibility(View.VISIBLE);
		pullDownView.showHeader();
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		
		// orders is the list handed to the adapter. switchStatusTab clears it in place and then
		// notifies the adapter.
		orders = new ArrayList<OrderItem>();
        adapter = new MyOrderAdapter(this, context, orders);
        listView.setAdapter(adapter);
        pullDownView.showFooter();
        pullDownView.hideFooter();
        pullDownView.setAutoLoadMore(false, 1);
	}
	
	private void initEmptyView() {
        emptyView = this.findViewById(R.id.empty_tip_view);
        emptyView.setVisibility(View.GONE);
        errorText = (TextView) this.findViewById(R.id.error_text);
        retryButton = (Button) this.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new MyOrderRetryListener(this));
	}
	
    /**
     * Fetches page 1 for the current tab with the Load listener pair. Unlike reloadOrders, it does
     * not hide the empty view, show the loading message or start the request timer.
     */
    private void requestOrders() {
        pageIndex = 1;
        
        ApiService service = new ApiServiceImpl();
        // ApiService.getOrders builds the URL from the token, the status and the page, with both
        // numbers turned into strings (status 3 and page 1 become "3" and "1"). The third
        // constructor argument is null here.
        request = new JsonRequest<OrderListResponse>(
        		service.getOrders(CommonUtils.getToken(context), Integer.toString(orderStatus), Integer.toString(pageIndex)),
        		OrderListResponse.class, 
        		null, 
        		new MyOrderLoadSuccessListener(this), 
        		new MyOrderLoadErrorListener(this));
        // The tag lets cancelAll(requestTag) drop this request together with any other pending
        // request from this screen.
        request.setTag(requestTag);
        requestQueue.add(request);
    }

	/**
	 * Full reload of page 1 with its own Reload listener pair. It hides the empty view, shows the
	 * loading message and starts BaseActivity's request timer before queuing. onCreate and every
	 * tab switch use it.
	 */
	final void reloadOrders() {
        this.emptyView.setVisibility(View.GONE);
        pageIndex = 1;
        
        this.showLoading("加载数据中");
        startRequestTimer();
        
        ApiService service = new ApiServiceImpl();
        request = new JsonRequest<OrderListResponse>(
        		service.getOrders(CommonUtils.getToken(context), Integer.toString(orderStatus), Integer.toString(pageIndex)),
        		OrderListResponse.class, 
        		null, 
        		new MyOrderReloadSuccessListener(this), 
        		new MyOrderReloadErrorListener(this));
        request.setTag(requestTag);
        requestQueue.add(request);
	}

	/**
	 * Gives the tab that matches orderStatus colour h1 and a visible indicator, and greys the
	 * other two with h8. It then clears the list and notifies the adapter before the request, so
	 * rows from the previous tab are not shown while loading. A status matching no case skips the
	 * restyling but still clears and reloads.
	 */
	private void switchStatusTab() {
		switch (orderStatus) {
		case 0:
			allTabText.setTextColor(this.getResources().getColor(R.color.h1));
			receivedTabText.setTextColor(this.getResources().getColor(R.color.h8));
			reviewTabText.setTextColor(this.getResources().getColor(R.color.h8));
			
			allIndicator.setVisibility(View.VISIBLE);
			receivedIndicator.setVisibility(View.GONE);
			reviewIndicator.setVisibility(View.GONE);
			break;
		case 3:
			allTabText.setTextColor(this.getResources().getColor(R.color.h8));
			receivedTabText.setTextColor(this.getResources().getColor(R.color.h1));
			reviewTabText.setTextColor(this.getResources().getColor(R.color.h8));
			
			allIndicator.setVisibility(View.GONE);
			receivedIndicator.setVisibility(View.VISIBLE);
			reviewIndicator.setVisibility(View.GONE);
			break;
		case 4:
			allTabText.setTextColor(this.getResources().getColor(R.color.h8));
			receivedTabText.setTextColor(this.getResources().getColor(R.color.h8));
			reviewTabText.setTextColor(this.getResources().getColor(R.color.h1));
			
			allIndicator.setVisibility(View.GONE);
			receivedIndicator.setVisibility(View.GONE);
			reviewIndicator.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
		orders.clear();
		adapter.notifyDataSetChanged();
		reloadOrders();
	}
	
	@Override
	public void showNetworkError() {
		this.pullDownView.setVisibility(View.GONE);
		this.errorText.setText("网络连接超时，请再试一次！");
		this.emptyView.setVisibility(View.VISIBLE);
		if (this.requestQueue!=null) {
			this.requestQueue.cancelAll(this.requestTag);
		}
	}

	@Override
	public void onRefresh() {
		this.emptyView.setVisibility(View.GONE);
		pageIndex = 1;
		
		ApiService service = new ApiServiceImpl();
        request = new JsonRequest<OrderListResponse>(
        		service.getOrders(CommonUtils.getToken(context), Integer.toString(orderStatus), Integer.toString(pageIndex)),
        		OrderListResponse.class, 
        		null, 
        		new MyOrderRefreshSuccessListener(this), 
        		new MyOrderRefreshErrorListener(this));
        request.setTag(requestTag);
        requestQueue.add(request);
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		
		ApiService service = new ApiServiceImpl();
        request = new JsonRequest<OrderListResponse>(
        		service.getOrders(CommonUtils.getToken(context), Integer.toString(orderStatus), Integer.toString(pageIndex)),
        		OrderListResponse.class, 
        		null, 
        		new MyOrderMoreSuccessListener(this), 
        		new MyOrderMoreErrorListener(this));
        request.setTag(requestTag);
        requestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_tab:
			orderStatus = 0;
			switchStatusTab();
			break;
		case R.id.received_tab:
			orderStatus = 3;
			switchStatusTab();
			break;
		case R.id.review_tab:
			orderStatus = 4;
			switchStatusTab();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		
		context = this;
		
		requestQueue = RequestManager.getRequestQueue();
		
		setNetworkErrorListener(this);
		
		initViews();
	    initEmptyView();
	    this.reloadOrders();
	}
	
	@Override
	public void onDestroy() {
		if (this.requestQueue!=null) {
			this.requestQueue.cancelAll(this.requestTag);
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("orderid", orders.get(position-1).getOrderId());
		intent.putExtra("ORDER", orders.get(position-1));
		intent.setClass(context, OrderDetailActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onResume()
	{
		this.requestOrders();
		super.onResume();
	}
}
