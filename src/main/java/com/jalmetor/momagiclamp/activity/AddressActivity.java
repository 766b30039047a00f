/*
 * Shows the user's saved recipients in a swipe-menu list and lets them pick a default, delete one
 * or add one. onCreate sets up the shared request queue, the error listener and the views, and
 * onResume reloads the list each time the screen comes to the front. Each network action shows the
 * loading dialog, starts the request timer and queues a request tagged requestTag, so one
 * cancelAll stops list, delete and select requests together. Selection and deletion hand the list
 * position to their success listeners. A timeout swaps the list for the error layout, which holds
 * an add button.
 */
package com.jalmetor.momagiclamp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.adapter.AddressAdapter;
import com.jalmetor.momagiclamp.bean.AddressItem;
import com.jalmetor.momagiclamp.bean.AddressListResponse;
import com.jalmetor.momagiclamp.bean.ApiResponse;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.net.ApiService;
import com.jalmetor.momagiclamp.net.ApiServiceImpl;
import com.jalmetor.momagiclamp.net.GsonRequest;
import com.jalmetor.momagiclamp.net.JsonRequest;
import com.jalmetor.momagiclamp.net.RequestManager;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.LoadingDialog;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuListView;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuView;

import java.util.ArrayList;

public class AddressActivity extends BaseActivity implements NetworkErrorListener {
	
	// 上下文
	Context context;
	// 头部栏部件
	private HeadBar headBar;
	// 地址列表的容器控件
	SwipeMenuView swipeMenuView;
	// 地址列表控件
	private SwipeMenuListView listView;
	// 地址列表
	ArrayList<AddressItem> addresses;
	// 地址列表适配器
	AddressAdapter adapter;
	// 网络加载提示界面
	LoadingDialog emptyView;
	// 网络错误布局
	View emptyLayout;
	// 网络错误提示文字
	TextView errorText;
	// 新增地址按钮
	private Button addButton;
	// 网络请求队列
	private RequestQueue requestQueue;
	// Tag
	private final String requestTag = "ADDRESSREQUEST";
	// 加载地址列表请求
	private JsonRequest<AddressListResponse> addressListRequest;
	// 删除地址列表请求
	private GsonRequest<ApiResponse> deleteRequest;
	// 选择地址请求
	private GsonRequest<ApiResponse> selectRequest;
	
	/**
	 * 选择某收件人为默认收件人
	 */
	private void fetchAddress (int position) {
		showLoading("提交中");
		startRequestTimer();
		Class<ApiResponse> clazz = ApiResponse.class;
		ApiService service = new ApiServiceImpl();
		// position indexes addresses and must lie in 0..size-1; e.g. position 2 sends
		// addresses.get(2).getId() and also passes 2 to AddressSelectSuccessListener.
		selectRequest = new GsonRequest<ApiResponse>(
				"http://www.app.example/api/index.php/my_address_select",
				clazz, 
				service.getSelectAddressParams(CommonUtils.getUserId(context), addresses.get(position).getId()),
				new AddressSelectSuccessListener(this, position),
				new AddressSelectErrorListener(this));
		selectRequest.setTag(requestTag);
		requestQueue.add(selectRequest);
	}
	
	/**
	 * 删除一条地址
	 */
	final void deleteAddress (int position) {
		showLoading("提交中");
		startRequestTimer();
		Class<ApiResponse> clazz = ApiResponse.class;
		ApiService service = new ApiServiceImpl();
		// Same steps as fetchAddress against the delete endpoint; the entry's id is read here,
		// when the request is built.
		deleteRequest = new GsonRequest<ApiResponse>(
				"http://www.app.example/api/index.php/my_address_delete",
				clazz, 
				service.getDeleteAddressParams(CommonUtils.getUserId(context), addresses.get(position).getId()), 
				new AddressDeleteSuccessListener(this, position),
				new AddressDeleteErrorListener(this));
		deleteRequest.setTag(requestTag);
		requestQueue.add(deleteRequest);
	}
	
	/**
	 * 初始化网络加载异常界面
	 */
	private void initEmptyView () {
		// The error layout starts hidden and appears only from onNetworkTimeout; its add button
		// stays reachable while the list is hidden.
		emptyLayout = findViewById(R.id.network_error_layout);
		emptyLayout.setVisibility(View.GONE);
		errorText = (TextView) findViewById(R.id.network_error_text);
		addButton = (Button) findViewById(R.id.address_error_add_button);
		addButton.setOnClickListener(new AddressAddClickListener(this));
	}
	
	/**
	 * 初始化界面部件
	 */
	private void initViews () {
		headBar = (HeadBar) findViewById(R.id.address_head_bar);
		headBar.setOnLeftButtonClickListener(new AddressBackListener(this));
		headBar.setOnRightButtonClickListener(new AddressHeadRightListener(this));
		
		swipeMenuView = (SwipeMenuView) findViewById(R.id.swipe_menu_list);
		// The list lives inside the SwipeMenuView container; item clicks, the menu creator and
		// menu clicks are all attached to that inner list.
		listView = swipeMenuView.getListView();
		
		// 地址项点击监听器
		listView.setOnItemClickListener(new AddressItemClickListener(this));
		
		// 按钮选项
		AddressMenuCreator creator = new AddressMenuCreator(this);
		listView.setMenuCreator(creator);
		
		listView.setOnMenuItemClickListener(new AddressMenuItemListener(this));
			
		swipeMenuView.setVisibility(View.VISIBLE);
		swipeMenuView.showContent();
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		
		// Starts empty; the adapter is built over this list before any data arrives.
		addresses = new ArrayList<AddressItem>();
		adapter = new AddressAdapter(context, addresses);
		listView.setAdapter(adapter);
		
		swipeMenuView.stopRefresh();
		swipeMenuView.stopLoadMore();
		
		swipeMenuView.setPullEnabled(false, 1);
	}

	/**
	 * 加载地址列表
	 */
	final void loadAddressList () {
		// Hides an earlier timeout error so a retry starts clean; emptyLayout is set in
		// initEmptyView, so this needs onCreate to have run, which onResume ensures.
		emptyLayout.setVisibility(View.GONE);
		showLoading("加载数据中");
		startRequestTimer();
		ApiService service = new ApiServiceImpl();
		// The user id is built into the URL by getAddressListUrl instead of being sent as
		// parameters like the save requests.
		addressListRequest = new JsonRequest<AddressListResponse>(
				service.getAddressListUrl(CommonUtils.getUserId(context)), 
				AddressListResponse.class, null,
				new AddressListSuccessListener(this), 
				new AddressListErrorListener(this));
		addressListRequest.setTag(requestTag);
		requestQueue.add(addressListRequest);
	}

	/**
	 * Hides the list, shows the error text and layout, then cancels every tagged request so no
	 * late reply reaches the list listeners.
	 */
	@Override
	public void onNetworkTimeout() {
		// 关闭部件
		swipeMenuView.setVisibility(View.GONE);
		// 设置界面
		errorText.setText("网络连接超时，请再试一次！");
		emptyLayout.setVisibility(View.VISIBLE);
		// 停止请求
		if (requestQueue != null)
			requestQueue.cancelAll(requestTag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		// context must be set before initViews, which passes it to the AddressAdapter.
		context = this;
		/**
		 * 初始化请求队列
		 */
		requestQueue = RequestManager.getRequestQueue();
		/**
		 * 设置网络请求错误监听器
		 */
		setNetworkErrorListener(this);
		/**
		 * 初始化加载界面
		 */
		emptyView = new LoadingDialog(context);
		/**
		 * 初始化界面
		 */
		initViews();
		/**
		 * 初始化网络错误界面
		 */
		initEmptyView();
	}
	
	@Override
	public void onDestroy() {
		
		/**
		 * 取消加载请求
		 */
		if (requestQueue != null)
			requestQueue.cancelAll(requestTag);
			
		super.onDestroy();
	}
	
	/**
	 * Loading here rather than in onCreate fetches the list again every time the screen returns to
	 * the front.
	 */
	@Override
	protected void onResume() {
		
		/**
		 * 加载地址信息
		 */
		loadAddressList();
		
		super.onResume();
	}
}
