/*
 * Feedback entry screen: the header's right button goes to FeedBackSubmitListener and each edit of
 * contentInput goes to FeedBackTextWatcher, and both receive this activity. onCreate sets context,
 * registers the timeout listener and fetches the shared queue before initViews binds the views. A
 * timeout cancels only requests tagged requestTag.
 */
package com.jalmetor.momagiclamp.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.model.ApiResponse;
import com.jalmetor.momagiclamp.net.GsonRequest;
import com.jalmetor.momagiclamp.net.RequestManager;
import com.jalmetor.momagiclamp.view.HeadBar;

/**
 * 用户反馈页面 Activity
 */
public class FeedBackActivity extends BaseActivity implements
		NetworkErrorListener {
	/** 请求队列表示 **/
	private final String requestTag = "FEEDBACKREQUEST";
	/** 上下文 **/
	Context context;

	/** head_bar自定义控件 **/
	private HeadBar headBar;
	/** 页面反馈意见input **/
	EditText contentInput;
	/** 字数显示 **/
	TextView countView;
	/** 反馈意见post请求体 **/
	GsonRequest<ApiResponse> feedbackRequest;
	/** 网络请求队列 **/
	RequestQueue requestQueue;

	/**
	 * 初始化控件view
	 */
	private void initViews() {
		headBar = (HeadBar) findViewById(R.id.feedback_head_bar);
		headBar.setOnLeftButtonClickListener(new FeedBackBackListener(this));
		// 点击右边button事件提交意见信息
		headBar.setOnRightButtonClickListener(new FeedBackSubmitListener(this));

		contentInput = (EditText) findViewById(R.id.feedback_content_input);
		// 监听数据
		contentInput.addTextChangedListener(new FeedBackTextWatcher(this));

		countView = (TextView) findViewById(R.id.characters_count_view);
	}

	/**
	 * 网络请求超时 处理方法
	 */
	@Override
	public void onNetworkTimeout() {
		// Only requests with this screen's tag are cancelled, so requests from other screens on
		// the shared queue continue.
		CommonUtils.showToast(context, "网络连接超时，请再试一次！");
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
	}

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		context = this;

		// Registered before any request can start, so a timeout started by startRequestTimer
		// reaches onNetworkTimeout.
		setNetworkErrorListener(this);
		// Init RequestQueue.
		requestQueue = RequestManager.getRequestQueue();

		initViews();
	}
}
