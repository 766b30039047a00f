/*
 * Lists the user's reviews in a pull-to-refresh list, loading pages from the server through the
 * shared Volley queue. onCreate sets up the views and calls requestReviews for page 1. Pull-down
 * refresh and load-more build the same request with their own listener pairs and share pageIndex.
 * There is no status filter, so the URL depends only on the token and the page, and every request
 * carries requestTag so showNetworkError and onDestroy can cancel all pending ones.
 */
package com.jalmetor.momagiclamp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.a.PingJiaAdapter;
import com.jalmetor.momagiclamp.b.ReviewItem;
import com.jalmetor.momagiclamp.b.ReviewListResponse;
import com.jalmetor.momagiclamp.c.ApiService;
import com.jalmetor.momagiclamp.c.ApiServiceImpl;
import com.jalmetor.momagiclamp.c.RequestManager;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownListener;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;

public class MyPingJiaActivity extends BaseActivity implements NetworkErrorListener, PullDownListener {
	
	/**
	 * Holds only the latest request, because each fetch replaces it.
	 */
	private com.jalmetor.momagiclamp.c.JsonRequest<ReviewListResponse> request;

	Context context;
	
	private HeadBar headBar;
	PullDownView pullDownView;
	private ListView listView;
	int pageSize = 10;
	ArrayList<ReviewItem> reviews;
	PingJiaAdapter adapter;
	View emptyView;
	TextView errorText;
	private Button retryButton;
	
	private RequestQueue requestQueue;
	private final String requestTag = "MYPINGJIAREQUEST";
	/**
	 * One-based page. requestReviews and onRefresh reset it to 1 and onLoadMore increments it.
	 */
	private int pageIndex = 1;
	
	/**
	 * Row clicks go to a separate listener object that is given this activity. context must be set
	 * before the adapter is created here.
	 */
	private void initViews() {
		headBar = (HeadBar) this.findViewById(R.id.my_ping_jia_head_bar);
		headBar.setOnLeftButtonClickListener(new MyPingJiaBackListener(this));

		pullDownView = (PullDownView) findViewById(R.id.my_ping_jia_pull_down_view);
		pullDownView.setOnPullDownListener(this);
        listView = pullDownView.getListView();
        listView.setOnItemClickListener(new MyPingJiaItemClickListener(this));
		pullDownView.setVisibility(View.VISIBLE);
		pullDownView.showHeader();
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		
		reviews = new ArrayList<ReviewItem>();
        adapter = new PingJiaAdapter(context, reviews);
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
        retryButton.setOnClickListener(new MyPingJiaRetryListener(this));
	}
	
	/**
	 * Full load of page 1 that shows the loading message and starts BaseActivity's request timer.
	 * onCreate calls it, and since it is package-private, other classes in this package can call
	 * it too.
	 */
	final void requestReviews() {
        this.emptyView.setVisibility(View.GONE);
        pageIndex = 1;
        
        this.showLoading("加载数据中");
        startRequestTimer();
        
        ApiService service = new ApiServiceImpl();
        // getReviews builds the URL from the token and the page as a string, so page 1 becomes
        // "1".
        request = new com.jalmetor.momagiclamp.c.JsonRequest<ReviewListResponse>(
        		service.getReviews(CommonUtils.getToken(context), Integer.toString(pageIndex)),
        		ReviewListResponse.class, 
        		null, 
        		new MyPingJiaLoadSuccessListener(this), 
        		new MyPingJiaLoadErrorListener(this));
        request.setTag(requestTag);
        requestQueue.add(request);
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
        request = new com.jalmetor.momagiclamp.c.JsonRequest<ReviewListResponse>(
        		service.getReviews(CommonUtils.getToken(context), Integer.toString(pageIndex)),
        		ReviewListResponse.class, 
        		null, 
        		new MyPingJiaRefreshSuccessListener(this), 
        		new MyPingJiaRefreshErrorListener(this));
        request.setTag(requestTag);
        requestQueue.add(request);
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		
		ApiService service = new ApiServiceImpl();
        request = new com.jalmetor.momagiclamp.c.JsonRequest<ReviewListResponse>(
        		service.getReviews(CommonUtils.getToken(context), Integer.toString(pageIndex)),
        		ReviewListResponse.class, 
        		null, 
        		new MyPingJiaMoreSuccessListener(this), 
        		new MyPingJiaMoreErrorListener(this));
        request.setTag(requestTag);
        requestQueue.add(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ping_jia);
		
		context = this;
		
		requestQueue = RequestManager.getRequestQueue();
		
		setNetworkErrorListener(this);
		
		initViews();
	    initEmptyView();
	    this.requestReviews();
	}
	
	@Override
	public void onDestroy() {
		if (this.requestQueue!=null) {
			this.requestQueue.cancelAll(this.requestTag);
		}
		super.onDestroy();
	}
}
