/*
 * Shows a paged list of reviews for one item id taken from the launching intent, fetched with
 * Volley through the shared request queue. onCreate wires the header, the pull-down list and the
 * retry panel, then loadFirstPage fetches page 1. Pull-to-refresh starts again at page 1 and
 * load-more asks for the next page. Each of these three paths sends its reply to its own success
 * and error listener pair. Every request carries one tag, so a network error or onDestroy can
 * cancel whatever is still pending.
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
import com.jalmetor.momagiclamp.a.ShanDanListAdapter;
import com.jalmetor.momagiclamp.b.ReviewItem;
import com.jalmetor.momagiclamp.b.ReviewListResponse;
import com.jalmetor.momagiclamp.c.ApiService;
import com.jalmetor.momagiclamp.c.ApiServiceImpl;
import com.jalmetor.momagiclamp.c.JsonRequest;
import com.jalmetor.momagiclamp.c.RequestManager;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownListener;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;

public class ShanDanActivity extends BaseActivity implements NetworkErrorListener, PullDownListener {
	private HeadBar headBar;
	private ListView listView;
	
	ShanDanListAdapter adapter;
	
	/**
	 * Filled from the "id" extra in onCreate and sent with every page request.
	 */
	private String itemId = "";
	
	Context context;
	
	PullDownView pullDownView;
	ArrayList<ReviewItem>items;
	int pageSize = 10;
	
	private Button retryButton;
	View emptyView;
	TextView errorText;
	
	private RequestQueue requestQueue;
	private JsonRequest<ReviewListResponse> request;
	private final String requestTag = "SHANDANREQUEST";
	/**
	 * 1-based page counter. loadFirstPage and onRefresh reset it to 1, and onLoadMore raises it.
	 */
	private int page = 1;
	
	private void initViews() {
		headBar = (HeadBar) findViewById(R.id.shandan_header);
		headBar.setOnLeftButtonClickListener(new ShanDanBackListener(this));
		
		pullDownView = (PullDownView) findViewById(R.id.shandan_list_view);
		pullDownView.setOnPullDownListener(this);
		listView = pullDownView.getListView();
		listView.setOnItemClickListener(new ShanDanItemClickListener(this));
		pullDownView.setVisibility(View.VISIBLE);
		pullDownView.resetState();
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		items = new ArrayList<ReviewItem>();
		adapter = new ShanDanListAdapter(context, items);
		listView.setAdapter(adapter);
		pullDownView.showFooter();
		pullDownView.hideHeader();
		pullDownView.setAutoLoadMore(false, 1);
		
	}
	
	private void initEmptyView() {
		emptyView = findViewById(R.id.common_retry_layout);
		emptyView.setVisibility(View.GONE);
		
		errorText = (TextView) findViewById(R.id.common_retry_text);
		retryButton = (Button) findViewById(R.id.common_retry_button);
		retryButton.setOnClickListener(new ShanDanRetryListener(this));
	}

	/**
	 * Clears the error panel and restarts at page 1 with the loading indicator and request timer;
	 * onRefresh does neither of the last two.
	 */
	final void loadFirstPage() {
		emptyView.setVisibility(View.GONE);
		page = 1;
		showLoading("加载数据中");
		startRequestTimer();
		ApiService apiService = new ApiServiceImpl();
		request = new JsonRequest<ReviewListResponse>(apiService.getReviewList(itemId, Integer.toString(page)), ReviewListResponse.class, null,
				new ShanDanFirstLoadSuccessListener(this), new ShanDanFirstLoadErrorListener(this));
		request.setTag(requestTag);
		requestQueue.add(request);
	}
	
	@Override
	public void showNetworkError() {
		pullDownView.setVisibility(View.GONE);
		errorText.setText("网络连接超时，请再试一次！");
		emptyView.setVisibility(View.VISIBLE);
		// Cancelling by tag drops any in-flight page request, so a late reply is not delivered to
		// its listeners after the list is hidden.
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
	}

	@Override
	public void onRefresh() {
		emptyView.setVisibility(View.GONE);
		page = 1;
		ApiService apiService = new ApiServiceImpl();
		request = new JsonRequest<ReviewListResponse>(apiService.getReviewList(itemId, Integer.toString(page)), ReviewListResponse.class, null,
				new ShanDanRefreshSuccessListener(this), new ShanDanRefreshErrorListener(this));
		request.setTag(requestTag);
		requestQueue.add(request);
	}
	
	@Override
	public void onLoadMore() {
		// The counter is raised before the request is built, so after page 1 the first load-more
		// asks for "2".
		page += 1;
		ApiService apiService = new ApiServiceImpl();
		request = new JsonRequest<ReviewListResponse>(apiService.getReviewList(itemId, Integer.toString(page)), ReviewListResponse.class, null,
				new ShanDanMoreSuccessListener(this), new ShanDanMoreErrorListener(this));
		request.setTag(requestTag);
		requestQueue.add(request);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shandan);
		// Must be assigned before initViews, which hands context to the adapter.
		context = this;
		itemId = getIntent().getStringExtra("id");
		requestQueue = RequestManager.getInstance();
		setNetworkErrorListener(this);
		initViews();
		// initEmptyView has to run before loadFirstPage, because that method hides emptyView
		// straight away.
		initEmptyView();
		loadFirstPage();
	}
	
	@Override
	public void onDestroy() {
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
		super.onDestroy();
	}
}
