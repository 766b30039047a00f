/*
 * Lets the user enter a recipient and posts it to the address-save endpoint. onCreate stores the
 * context, registers itself as the network error listener, takes the shared request queue and
 * binds the four edit fields, with the head bar's right button going to AddAddressSubmitListener.
 * submit shows the loading dialog, starts the request timer and queues a GsonRequest tagged with
 * requestTag, whose listeners handle the reply. On timeout or destruction the requests with that
 * tag are cancelled.
 */
package com.jalmetor.momagiclamp.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.bean.ApiResponse;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.net.ApiService;
import com.jalmetor.momagiclamp.net.ApiServiceImpl;
import com.jalmetor.momagiclamp.net.GsonRequest;
import com.jalmetor.momagiclamp.net.RequestManager;
import com.jalmetor.momagiclamp.view.HeadBar;

public class AddAddressActivity extends BaseActivity implements NetworkErrorListener {
	
	// 上下文
	Context context;
	// 头部栏
	private HeadBar headBar;
	// 收件人姓名
	EditText nameEdit;
	/**
	 * submit sends these String fields, not the EditText contents, so they must already hold the
	 * input when submit runs.
	 */
	String nameValue;
	// 收件人电话
	EditText phoneEdit;
	String phoneValue;
	// 收件人地址
	EditText addressEdit;
	String addressValue;
	// 收件人邮编
	EditText zipEdit;
	String zipValue;
	// 网络请求队列
	private RequestQueue requestQueue;
	// Tag
	private final String requestTag = "ADDADDRESSREQUEST";
	// 提交请求
	private GsonRequest<ApiResponse> submitRequest;
	
	/**
	 * 初始化界面控件
	 */
	private void initViews () {
		headBar = (HeadBar) findViewById(R.id.add_address_head_bar);
		headBar.setOnLeftButtonClickListener(new AddAddressBackListener(this));
		headBar.setOnRightButtonClickListener(new AddAddressSubmitListener(this));
		
		nameEdit = (EditText) findViewById(R.id.add_address_name_edit);
		phoneEdit = (EditText) findViewById(R.id.add_address_phone_edit);
		addressEdit = (EditText) findViewById(R.id.add_address_address_edit);
		zipEdit = (EditText) findViewById(R.id.add_address_zip_edit);
	}
	
	/**
	 * 提交收件人信息
	 */
	final void submit () {
		showLoading("提交中");
		startRequestTimer();
		Class<ApiResponse> clazz = ApiResponse.class;
		ApiService service = new ApiServiceImpl();
		// The user id comes from CommonUtils for the stored context, so onCreate must have set
		// context before submit is called.
		submitRequest = new GsonRequest<ApiResponse>(
				"http://www.app.example/api/index.php/my_address_save",
				clazz, 
				service.getSaveAddressParams(CommonUtils.getUserId(context), nameValue, phoneValue, addressValue, zipValue), 
				new AddAddressSuccessListener(this), 
				new AddAddressErrorListener(this));
		submitRequest.setTag(requestTag);
		requestQueue.add(submitRequest);
	}

	/**
	 * Reached through the listener set in onCreate; cancelling by tag drops the pending save so
	 * Volley does not deliver a late reply to the success listener.
	 */
	@Override
	public void onNetworkTimeout() {
		// 提示消息
		CommonUtils.showToast(context, "网络连接超时，请再试一次！");
		// 取消请求
		if (requestQueue != null)
			requestQueue.cancelAll(requestTag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		context = this;
		setNetworkErrorListener(this);
		/**
		 * 初始化请求队列
		 */
		requestQueue = RequestManager.getRequestQueue();
		/**
		 * 初始化界面控件
		 */
		initViews();
	}

	@Override
	public void onDestroy() {
		
		/**
		 * 关闭加载动画
		 */
		dismissLoading();
		
		/**
		 * 取消加载请求
		 */
		if (requestQueue != null)
			requestQueue.cancelAll(requestTag);
		
		// Cleanup runs before super.onDestroy; BaseActivity.onDestroy calls dismissLoading again,
		// which does nothing because the field is already null.
		super.onDestroy();
	}
}
