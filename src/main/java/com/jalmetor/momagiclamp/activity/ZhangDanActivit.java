/*
 * Shows one user's bills of a given type, with a summary area and a pay button. Type 1 gets the
 * "my buy" title and any other value the "my sale" title. onCreate sends no request. onResume
 * calls loadData each time, which queues a tagged request for the user id and type and sends the
 * reply to its success and error listeners. On network failure the summary, button and list are
 * hidden behind a retry panel. The pay button opens HuanKuanActivity with the summary's total and
 * count.
 */
package com.jalmetor.momagiclamp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.b.ZhangDanItem;
import com.jalmetor.momagiclamp.b.ZhangDanResponse;
import com.jalmetor.momagiclamp.b.ZhangDanSummary;
import com.jalmetor.momagiclamp.c.ApiService;
import com.jalmetor.momagiclamp.c.ApiServiceImpl;
import com.jalmetor.momagiclamp.c.JsonRequest;
import com.jalmetor.momagiclamp.c.RequestManager;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;

public class ZhangDanActivit extends BaseActivity implements android.view.View.OnClickListener, NetworkErrorListener {
	private HeadBar headBar;
	/**
	 * Receives the activity itself as well as the context.
	 */
	private ZhangDanAdapter adapter;
	
	PullDownView pullDownView;
	private ListView listView;
	
	ArrayList<ZhangDanItem>items;
	
	Button payButton;
	
	/**
	 * Defaults to 1. onCreate overwrites it from the "type" extra (default 1) before initViews
	 * picks the title.
	 */
	int type = 1;
	
	private Button retryButton;
	TextView totalMoneyText;
	TextView countText;
	TextView statusText;
	View summaryLayout;
	ImageView emptyImage;
	View errorLayout;
	TextView errorText;
	
	private RequestQueue requestQueue;
	private JsonRequest<ZhangDanResponse>request;
	private final String requestTag = "ZHANGDANNREQUEST";
	
	private Context context;
	
	/**
	 * Starts as a freshly constructed summary. The pay button sends whatever values it holds at
	 * the moment of the tap.
	 */
	ZhangDanSummary summary = new ZhangDanSummary();
	
	private void initViews() {
		headBar = (HeadBar) findViewById(R.id.zhangdan_header);
		if (type == 1) {
			headBar.setCenterTextText(getResources().getString(R.string.person_my_buy_title));
		}else {
			headBar.setCenterTextText(getResources().getString(R.string.person_my_sale_title));
		}
		headBar.setOnLeftButtonClickListener(new ZhangDanBackListener(this));
		
		summaryLayout = findViewById(R.id.zhangdan_summary_layout);
		summaryLayout.setVisibility(View.GONE);
		totalMoneyText = (TextView) findViewById(R.id.zhangdan_total_money);
		countText = (TextView) findViewById(R.id.zhangdan_count);
		statusText = (TextView) findViewById(R.id.zhangdan_status_text);
		
		emptyImage = (ImageView) findViewById(R.id.zhangdan_empty);
		emptyImage.setVisibility(View.GONE);
		
		pullDownView = (PullDownView) findViewById(R.id.zhangdan_list_view);
		listView = pullDownView.getListView();
		pullDownView.setVisibility(View.GONE);
		pullDownView.resetState();
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		items = new ArrayList<ZhangDanItem>();
		adapter = new ZhangDanAdapter(this, context, items);
		listView.setAdapter(adapter);
		// Header and footer are both hidden and no pull-down listener is set, so this list has
		// neither refresh nor load-more.
		pullDownView.hideFooter();
		pullDownView.hideHeader();
		pullDownView.setAutoLoadMore(false, 1);
		
		payButton = (Button) findViewById(R.id.zhangdan_pay_button);
		payButton.setVisibility(View.GONE);
		payButton.setOnClickListener(this);
	}
	
	private void initEmptyView() {
		errorLayout = findViewById(R.id.common_retry_layout);
		errorLayout.setVisibility(View.GONE);
		errorText = (TextView) findViewById(R.id.common_retry_text);
		retryButton = (Button) findViewById(R.id.common_retry_button);
		retryButton.setOnClickListener(new ZhangDanRetryListener(this));
	}
	
	/**
	 * Unlike the list screens, the request has no page number. It carries only the user id from
	 * CommonUtils and the type as text, so type 2 is sent as "2".
	 */
	final void loadData() {
		errorLayout.setVisibility(View.GONE);
		showLoading("加载数据中");
		startRequestTimer();
		ApiService apiService = new ApiServiceImpl();
		request = new JsonRequest<ZhangDanResponse>(apiService.getBillList(CommonUtils.getUserId(context), Integer.toString(type)), ZhangDanResponse.class, null,
				new ZhangDanLoadSuccessListener(this), new ZhangDanLoadErrorListener(this));
		request.setTag(requestTag);
		requestQueue.add(request);
	}
	
	@Override
	public void onNetworkError() {
		summaryLayout.setVisibility(View.GONE);
		payButton.setVisibility(View.GONE);
		pullDownView.setVisibility(View.GONE);
		errorText.setText("网络连接超时，请再试一次！");
		errorLayout.setVisibility(View.VISIBLE);
		// Cancelling by tag keeps a pending bill request from delivering after the retry panel is
		// shown.
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.zhangdan_pay_button:
			Intent intent = new Intent();
			// The "money" and "num" extras hold the summary's total and count as they stand at the
			// tap.
			intent.putExtra("money", summary.getTotalMoney());
			intent.putExtra("num", summary.getCount());
			intent.setClass(context, HuanKuanActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhangdan);
		context = this;
		if (getIntent() != null) {
			type = getIntent().getIntExtra("type", 1);
		}
		// The listener and queue are in place before onResume calls loadData.
		setNetworkErrorListener(this);
		requestQueue = RequestManager.getInstance();
		initViews();
		initEmptyView();
	}
	
	@Override
	public void onDestroy() {
		// A cancelled request delivers no reply, so the loading indicator is dismissed here
		// directly before cancelling.
		dismissLoading();
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
		super.onDestroy();
	}
	
	// The bill list is reloaded every time the screen comes back into view
	@Override
	protected void onResume() {
		// loadData runs before super.onResume. onResume also follows onCreate on first start, so
		// this call is the initial load as well.
		loadData();
		super.onResume();
	}
}
