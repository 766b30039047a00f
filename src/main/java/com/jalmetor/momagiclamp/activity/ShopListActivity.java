/*
 * Lists shops matching a keyword and type taken from the launching intent, split into three tabs;
 * the tab index is sent with every request. Tapping a tab recolours the tab strip, cancels pending
 * requests, empties the list and reloads page 1. Pull-to-refresh and load-more reuse the same
 * query, with the page reset or advanced. All requests share one tag, so onNetworkError, a tab
 * switch and onDestroy can cancel them together. Tapping a row opens the shop detail screen with
 * that shop's id.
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
import com.jalmetor.momagiclamp.a.ShopListAdapter;
import com.jalmetor.momagiclamp.b.ShopItem;
import com.jalmetor.momagiclamp.b.ShopListResponse;
import com.jalmetor.momagiclamp.c.ApiService;
import com.jalmetor.momagiclamp.c.ApiServiceImpl;
import com.jalmetor.momagiclamp.c.JsonRequest;
import com.jalmetor.momagiclamp.c.RequestManager;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownListener;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;

public class ShopListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
	NetworkErrorListener, PullDownListener{
	
	private HeadBar headBar;
	/**
	 * Header title from the "cerntertv" extra. onCreate reads it before initViews applies it to
	 * the header.
	 */
	private String centerText = "";
	
	private View tabAll;
	private TextView tabAllText;
	private View tabAllIndicator;
	private View tabSecond;
	private TextView tabSecondText;
	private View tabSecondIndicator;
	private View tabThird;
	private TextView tabThirdText;
	private View tabThirdIndicator;
	
	/**
	 * Selected tab, 1 to 3, set by onClick; it goes to getShopList as the last argument, so the
	 * same keyword and type give different lists per tab.
	 */
	private int tabIndex = 1;
	
	PullDownView pullDownView;
	private ListView listView;
	ArrayList<ShopItem> items;
	ShopListAdapter adapter;
	
	/**
	 * With no intent, type stays null and keyword stays "". Otherwise each takes the extra's
	 * value, which is null if the extra is absent.
	 */
	private String type;
	private String keyword = "";
	private RequestQueue requestQueue;
	private JsonRequest<ShopListResponse> request;
	private final String requestTag = "SHOPLISTREQUEST";
	
	View emptyView;
	TextView errorText;
	private Button retryButton;
	
	Context context;
	
	int pageSize = 10;
	
	/**
	 * 1-based page counter. loadFirstPage and onRefresh reset it, and onLoadMore raises it.
	 */
	private int page = 1;

	private void initViews() {
		headBar = (HeadBar) findViewById(R.id.shoplist_header);
		headBar.setCenterTextText(centerText);
		headBar.setOnLeftButtonClickListener(new ShopListBackListener(this));
		
		
		tabAll = findViewById(R.id.shoplist_tab_all);
		tabAll.setOnClickListener(this);
		tabAllText = (TextView) findViewById(R.id.shoplist_tab_all_tv);
		tabAllIndicator = findViewById(R.id.shoplist_tab_all_indicator);
		
		tabSecond = findViewById(R.id.shoplist_tab_second);
		tabSecond.setOnClickListener(this);
		tabSecondText = (TextView) findViewById(R.id.shoplist_tab_second_tv);
		tabSecondIndicator = findViewById(R.id.shoplist_tab_second_indicator);
		
		tabThird = findViewById(R.id.shoplist_tab_third);
		tabThird.setOnClickListener(this);
		tabThirdText = (TextView) findViewById(R.id.shoplist_tab_third_tv);
		tabThirdIndicator = findViewById(R.id.shoplist_tab_third_indicator);
		
		pullDownView = (PullDownView) findViewById(R.id.shoplist_list_view);
		pullDownView.setOnPullDownListener(this);
		listView = pullDownView.getListView();
		listView.setOnItemClickListener(this);
		pullDownView.setVisibility(View.VISIBLE);
		pullDownView.resetState();
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		items = new ArrayList<ShopItem>();
		adapter = new ShopListAdapter(context, items);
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
		retryButton.setOnClickListener(new ShopListRetryListener(this));
	}

	/**
	 * Shared by startup and tab switching. It resets the counter to 1 and shows the loading
	 * indicator before queueing, so every newly chosen tab starts from page 1 with the current
	 * tabIndex.
	 */
	final void loadFirstPage() {
		emptyView.setVisibility(View.GONE);
		page = 1;
		showLoading("加载数据中");
		startRequestTimer();
		ApiService apiService = new ApiServiceImpl();
		request = new JsonRequest<ShopListResponse>(apiService.getShopList(keyword, type, Integer.toString(page), Integer.toString(tabIndex)), ShopListResponse.class, null,
				new ShopListFirstLoadSuccessListener(this), new ShopListFirstLoadErrorListener(this));
		request.setTag(requestTag);
		requestQueue.add(request);
	}

	// Highlights the selected tab, then reloads the list from the first page
	private void switchTab() {
		// Only 1, 2 and 3 recolour the strip. Any other value leaves the strip as it was but still
		// falls through to the cancel and reload below.
		switch (tabIndex) {
		case 1:
			tabAllText.setTextColor(getResources().getColor(R.color.theme_color));
			tabAllIndicator.setVisibility(View.VISIBLE);
			tabSecondText.setTextColor(getResources().getColor(R.color.item_name_color));
			tabSecondIndicator.setVisibility(View.GONE);
			tabThirdText.setTextColor(getResources().getColor(R.color.item_name_color));
			tabThirdIndicator.setVisibility(View.GONE);
			break;

		case 2:
			tabAllText.setTextColor(getResources().getColor(R.color.item_name_color));
			tabAllIndicator.setVisibility(View.GONE);
			tabSecondText.setTextColor(getResources().getColor(R.color.theme_color));
			tabSecondIndicator.setVisibility(View.VISIBLE);
			tabThirdText.setTextColor(getResources().getColor(R.color.item_name_color));
			tabThirdIndicator.setVisibility(View.GONE);
			break;
		case 3:
			tabAllText.setTextColor(getResources().getColor(R.color.item_name_color));
			tabAllIndicator.setVisibility(View.GONE);
			tabSecondText.setTextColor(getResources().getColor(R.color.item_name_color));
			tabSecondIndicator.setVisibility(View.GONE);
			tabThirdText.setTextColor(getResources().getColor(R.color.theme_color));
			tabThirdIndicator.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// The previous tab's pending requests are cancelled first, so a late reply for the old tab
		// is not delivered into the fresh list.
		requestQueue.cancelAll(requestTag);
		// Clearing and notifying before the reload empties the screen at once, so the old tab's
		// shops do not stay visible while page 1 loads.
		items.clear();
		adapter.notifyDataSetChanged();
		loadFirstPage();
	}
	
	@Override
	public void onNetworkError() {
		pullDownView.setVisibility(View.GONE);
		errorText.setText("网络连接超时，请再试一次！");
		emptyView.setVisibility(View.VISIBLE);
		// Cancelling by tag stops any pending page, refresh or load-more request from delivering
		// after the error panel is shown.
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
	}
	@Override
	public void onRefresh() {
		// Refresh keeps the current keyword, type and tabIndex and only resets the page. Unlike
		// loadFirstPage, it shows no loading indicator.
		emptyView.setVisibility(View.GONE);
		page = 1;
		ApiService apiService = new ApiServiceImpl();
		request = new JsonRequest<ShopListResponse>(apiService.getShopList(keyword, type, Integer.toString(page), Integer.toString(tabIndex)), ShopListResponse.class, null,
				new ShopListRefreshSuccessListener(this), new ShopListRefreshErrorListener(this));
		request.setTag(requestTag);
		requestQueue.add(request);
	}

	@Override
	public void onLoadMore() {
		// The counter is advanced before the request is built: once page 3 has loaded, the next
		// load-more asks for "4".
		page += 1;
		ApiService apiService = new ApiServiceImpl();
		request = new JsonRequest<ShopListResponse>(apiService.getShopList(keyword, type, Integer.toString(page), Integer.toString(tabIndex)), ShopListResponse.class, null,
				new ShopListMoreSuccessListener(this), new ShopListMoreErrorListener(this));
		request.setTag(requestTag);
		requestQueue.add(request);
	}
	
	@Override
	public void onClick(View view) {
		// Tapping the tab that is already selected still runs switchTab, which reloads that tab
		// from page 1.
		switch (view.getId()) {
		case R.id.shoplist_tab_all:
			tabIndex = 1;
			switchTab();
			break;
		case R.id.shoplist_tab_second:
			tabIndex = 2;
			switchTab();
			break;
		case R.id.shoplist_tab_third:
			tabIndex = 3;
			switchTab();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplist);
		context = this;
		if (getIntent() != null) {
			centerText = getIntent().getStringExtra("cerntertv");
			type = getIntent().getStringExtra("type");
			keyword = getIntent().getStringExtra("keyword");
		}
		// The queue and listener must be set before loadFirstPage, which adds its request to
		// requestQueue.
		requestQueue = RequestManager.getInstance();
		setNetworkErrorListener(this);
		initViews();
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The position is reduced by one before indexing items, so tapping list position 1 opens
		// items.get(0). That item's id is sent as the "shopid" extra.
		intent.putExtra("shopid", items.get(position - 1).getId());
		intent.setClass(context, ShopDetailAcitivity.class);
		startActivity(intent);
	}

}
