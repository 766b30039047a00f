/*
 * Shows the consultation message list for one product and reloads it each time the screen resumes.
 * productId comes from the launch intent, from onNewIntent, or from a push notification's custom
 * JSON read in onResume. onResume then calls requestConsult, whose tagged JsonRequest reports to
 * DoZiXunSuccessListener or DoZiXunErrorListener. Back, list touch and send actions go to separate
 * listener classes bound in initViews, and a timeout or onDestroy cancels every request tagged
 * requestTag.
 */
package com.jalmetor.momagiclamp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.model.ApiResponse;
import com.jalmetor.momagiclamp.model.ConsultItem2;
import com.jalmetor.momagiclamp.model.ConsultResponse;
import com.jalmetor.momagiclamp.net.ApiServiceImpl;
import com.jalmetor.momagiclamp.net.GsonRequest;
import com.jalmetor.momagiclamp.net.JsonRequest;
import com.jalmetor.momagiclamp.net.RequestManager;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情 资讯Activity
 */
public class DoZiXunActivity extends BaseActivity implements
		NetworkErrorListener {

	/** 请求队列处理标识 */
	private final String requestTag = "DOZIXUNREQUEST";
	/** 上下文 */
	Context context;
	/** 自定义HeadBar */
	private HeadBar headBar;
	/** 下拉刷新listview */
	private PullDownView pullDownView;
	/** Listview */
	ListView listView;
	/** listview对应adapter对象 */
	ConsultAdapter consultAdapter;
	/** listview对应列表 */
	ArrayList<ConsultItem2> consultList = new ArrayList<ConsultItem2>();
	/** 网络请求队列 */
	RequestQueue requestQueue;
	/** 资讯详情请求体 */
	private JsonRequest<ConsultResponse> consultRequest;
	/** 发送资讯请求体 */
	GsonRequest<ApiResponse> listRequest;
	/** 商品id */
	String productId = "";
	/** 编辑框 */
	EditText keywordInput;
	/** 发送button */
	private TextView sendButton;

	private void initViews() {
		headBar = (HeadBar) findViewById(R.id.zixun_head_bar);
		headBar.setOnLeftButtonClickListener(new DoZiXunBackListener(this));
		// 下拉刷新listview
		pullDownView = (PullDownView) findViewById(R.id.pull_view);
		pullDownView.initListView();
		// 引用listview实例
		listView = pullDownView.getListView();
		// Transcript mode keeps the list scrolled to the newest row whenever its data changes.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		listView.setDivider(getResources().getDrawable(R.color.bg_gray));
		listView.setDividerHeight(0);
		listView.setSelector(R.color.bg_gray);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnTouchListener(new DoZiXunTouchListener(this));
		// listview与adapter绑定
		consultList = new ArrayList<ConsultItem2>();
		consultAdapter = new ConsultAdapter(this, context, consultList);
		listView.setAdapter(consultAdapter);
		pullDownView.enableHeader(true, 1);
		pullDownView.hideHeader();
		pullDownView.notifyLoaded();

		keywordInput = (EditText) findViewById(R.id.enquiry_keyword_input);
		// 发送消息
		sendButton = (TextView) findViewById(R.id.send_message_button);
		sendButton.setOnClickListener(new DoZiXunSendListener(this));
	}

	/**
	 * 资讯请求详情
	 */
	private void requestConsult() {
		// The URL is built from the stored user id and the current productId, so productId must
		// already be set, including any push override applied in onResume.
		consultRequest = new JsonRequest<ConsultResponse>(
				new ApiServiceImpl().consultUrl(CommonUtils.getUserId(context), productId),
				ConsultResponse.class, null,
				new DoZiXunSuccessListener(this), new DoZiXunErrorListener(this));
		consultRequest.setTag(requestTag);
		requestQueue.add(consultRequest);
	}

	/**
	 * 网络超时
	 */
	@Override
	public void onNetworkTimeout() {
		CommonUtils.showToast(context, "网络连接超时，请再试一次！");
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_zixun);
		context = this;
		// The extra key is spelled "prouct_id" and must match the sender's key exactly.
		productId = getIntent().getStringExtra("prouct_id");


		setNetworkErrorListener(this);
		// Init RequestQueue.
		requestQueue = RequestManager.getRequestQueue();

		initViews();
	}

	/**
	 * ondestroy
	 */
	@Override
	public void onDestroy() {
		dismissLoading();
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);


		setIntent(intent);
		// onNewIntent runs before onResume, so the new productId is the one the next
		// requestConsult uses.
		productId = intent.getStringExtra("prouct_id");
	}

	@Override
	public void onPause() {

		super.onPause();
		// Reports the stop to XGPushManager, paired with onActivityStarted in onResume.
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {

		super.onResume();


		// The result may be null when there is no notification click, which the check below
		// handles.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);


		if (click != null) {
			String customContent = click.getCustomContent();
			// Custom content that is JSON with a "prouct_id" key overrides productId. Malformed
			// JSON or a missing key throws JSONException, which is caught and leaves the earlier
			// id in place.
			if (customContent != null && customContent.length() != 0) {

				try {
					productId = new JSONObject(customContent)
							.getString("prouct_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}


		// Runs on every resume, so the list reloads whenever the user returns to this screen.
		requestConsult();
	}
}
