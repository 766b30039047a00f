/*
 * Fetches the signed-in user's profile when the screen opens and fills six text views from it. The
 * scroll view holding those fields stays hidden until a successful reply. A failed request, a
 * timeout reported through showError, or an error code shows the empty view instead, and its
 * button calls loadInfo again. The request is tagged, so showError and onDestroy can cancel it.
 */
package com.jalmetor.momagiclamp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.b.DataStructure;
import com.jalmetor.momagiclamp.b.MyInfo;
import com.jalmetor.momagiclamp.c.JsonRequest;
import com.jalmetor.momagiclamp.c.ApiService;
import com.jalmetor.momagiclamp.c.ApiServiceImpl;
import com.jalmetor.momagiclamp.c.RequestManager;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.common.Constants;
import com.jalmetor.momagiclamp.view.HeadBar;

/**
 * 个人信息页
 */
public class MyInfoActivity extends BaseActivity implements
		NetworkErrorListener {

	private Context context;

	private HeadBar headBar;

	/**
	 * Hidden in initViews; only a successful reply makes it visible, in the same handler that
	 * fills the fields.
	 */
	ScrollView scrollView;

	TextView accountText;
	TextView nickText;
	TextView genderText;
	TextView birthText;
	TextView phoneText;
	TextView emailText;

	private RequestQueue requestQueue;
	private JsonRequest<MyInfo> infoRequest;

	View emptyView;
	TextView messageText;
	private Button retryButton;

	/**
	 * 标识
	 */
	private final String requestTag = "MYINFOREQUEST";

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Looks up the header, the scroll view and the six field views; the scroll view starts
		// hidden.
		headBar = (HeadBar) findViewById(R.id.myinfo_headbar);
		headBar.setOnLeftButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 滚动视图
		scrollView = (ScrollView) findViewById(R.id.myinfo_scroll_view);
		scrollView.setVisibility(View.GONE);

		// 初始化控件视图
		accountText = (TextView) findViewById(R.id.account_text);// 帐号
		nickText = (TextView) findViewById(R.id.myinfo_text_content_nickname);// 昵称
		genderText = (TextView) findViewById(R.id.gender_text);// 性别
		birthText = (TextView) findViewById(R.id.birth_text);// 宝宝生日
		phoneText = (TextView) findViewById(R.id.myinfo_text_content_phone);// 手机
		emailText = (TextView) findViewById(R.id.myinfo_text_content_email);// 邮箱
	}

	private void initEmptyView() {
		// 空数据显示
		emptyView = this.findViewById(R.id.empty_view_layout);
		emptyView.setVisibility(View.GONE);
		messageText = (TextView) this.findViewById(R.id.message_text);
		retryButton = (Button) this.findViewById(R.id.message_button);
		retryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadInfo();
			}
		});
	}

	/**
	 * 加载帐号信息
	 */
	final void loadInfo() {
		// Shows the loading dialog and starts the request timer before sending, and both listeners
		// dismiss the dialog. The URL comes from getMyInfoUrl with the stored user id.
		emptyView.setVisibility(View.GONE);
		showLoading("加载数据中");
		startRequestTimer();
		ApiService apiService = new ApiServiceImpl();
		String url = apiService.getMyInfoUrl(CommonUtils.getUserId(context));
		infoRequest = new JsonRequest<MyInfo>(url,
				MyInfo.class, null, new Listener<MyInfo>() {

					@Override
					public void onResponse(MyInfo response) {
						dismissLoading();
						cancelRequestTimer();
						switch (response.getCode()) {
						case Constants.SUCCESS:

							// 显示数据并显示滚动视图
							scrollView.setVisibility(View.VISIBLE);

							// getGenderid must be a valid index into Constants.Gender; any other
							// value throws when the array is read.
							DataStructure.MyinfoData info = response.getData();

							// 显示帐号和昵称
							accountText.setText(info.getAccount());
							nickText.setText(info.getNickname());
							// 显示性别
							genderText.setText(Constants.Gender[info
									.getGenderid()]);
							// 显示宝宝生日
							birthText.setText(info.getBirth());
							// 显示手机号码
							phoneText.setText(info.getPhone());
							// 显示邮箱地址
							emailText.setText(info.getEmail());
							break;
						// Need-login logs out with a message and closes this screen.
						case Constants.NEED_LOGIN:
							// 需要退出重新登录
							logout(context, "您尚未登录或帐号已过期");
							finish();
							break;
						// Other codes show a toast and the retry view, so the page never stays blank.
						default:
							// 显示错误信息
							Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
							scrollView.setVisibility(View.GONE);
							messageText.setText(response.getMessage());
							emptyView.setVisibility(View.VISIBLE);
							break;
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Dismisses the dialog and shows the empty view with a timeout text.
						dismissLoading();
						scrollView.setVisibility(View.GONE);
						messageText.setText("网络连接超时，请再试一次！");
						emptyView.setVisibility(View.VISIBLE);
					}
				});
		infoRequest.setTag(requestTag);
		requestQueue.add(infoRequest);
	}

	@Override
	public void showError() {
		scrollView.setVisibility(View.GONE);
		messageText.setText("网络连接超时，请再试一次！");
		emptyView.setVisibility(View.VISIBLE);
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before loadInfo, because the URL and the listeners use it. The views
		// are looked up before the request is sent so the listeners can find them.
		setContentView(R.layout.fragment_myinfo);
		context = this;
		setNetworkErrorListener(this);
		// 初始化请求与结果处理
		requestQueue = RequestManager.getRequestQueue();
		// 初始化控件视图
		initViews();
		// 设置空数据提示界面
		initEmptyView();
		// 加载帐户信息
		loadInfo();
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before the request is cancelled and the activity torn down.
		dismissLoading();
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
		super.onDestroy();
	}

}
