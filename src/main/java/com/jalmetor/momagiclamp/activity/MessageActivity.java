/*
 * Shows the signed-in user's message list in a pull-down list with pull-to-refresh and paged
 * load-more, and opens a message's url in WebViewActivity when its row is tapped. loadData,
 * onRefresh and onLoadMore each build a list request for one page from ApiServiceImpl and queue it
 * on the shared Volley queue under requestTag. Their listeners either replace or extend items and
 * hand it to the adapter. page and pageSize are shared by all three paths, and both loadData and
 * onRefresh target page 1. onCreate only builds the views; the first load comes from onResume, so
 * initListView and initEmptyView must have run before any request callback touches their fields.
 */
package com.jalmetor.momagiclamp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.a.MessageAdapter;
import com.jalmetor.momagiclamp.b.Message2;
import com.jalmetor.momagiclamp.b.MessageResponse;
import com.jalmetor.momagiclamp.c.ApiService;
import com.jalmetor.momagiclamp.c.ApiServiceImpl;
import com.jalmetor.momagiclamp.c.JsonRequest;
import com.jalmetor.momagiclamp.c.RequestManager;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownListener;
import com.jalmetor.momagiclamp.view.PullDownView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes three roles for its own views: row taps through OnItemClickListener, the timeout callback
 * showError through NetworkErrorListener, and onRefresh and onLoadMore through PullDownListener.
 */
public class MessageActivity extends BaseActivity implements OnItemClickListener, NetworkErrorListener,
		PullDownListener {

	private HeadBar headBar;
	/**
	 * Set to this in onCreate before initListView, which needs it to build the adapter.
	 */
	Context context;

	PullDownView pullDownView;
	private ListView listView;
	MessageAdapter adapter;

	private RequestQueue requestQueue;
	private JsonRequest<MessageResponse> messageRequest;

	View emptyView;
	TextView messageText;
	private Button retryButton;

	/**
	 * Rows the adapter shows. Each successful page-1 reply replaces it, and load-more appends to
	 * it, so onItemClick indexes the same list the adapter was given.
	 */
	ArrayList<Message2> items;

	/**
	 * Replaced by the size of each successful page that is not shorter than it. For example, a page of 7 makes the
	 * next setAutoLoadMore call use 7.
	 */
	int pageSize = 10;
	/**
	 * Next page to request. loadData and onRefresh reset it to 1; onLoadMore raises it before each
	 * request and lowers it again if that request fails.
	 */
	private int page = 1;
	/**
	 * Every request here carries this tag, so showError and onDestroy can cancel all of them with
	 * one cancelAll.
	 */
	private final String requestTag = "MESSAGEREQUEST";

	/**
	 * Wires the header's back button, the pull-down list and an adapter over an empty items list.
	 * Auto load-more starts off and is turned on only when a reply brings a full page.
	 */
	private void initListView() {
		// 标题栏
		headBar = (HeadBar) findViewById(R.id.message_headbar);
		headBar.setOnLeftButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 下拉更新列表
		pullDownView = (PullDownView) findViewById(R.id.message_list_view_layout);
		pullDownView.setOnPullDownListener(this);
		listView = pullDownView.getListView();
		listView.setOnItemClickListener(this);
		pullDownView.setVisibility(View.VISIBLE);
		pullDownView.init();
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		items = new ArrayList<Message2>();
		adapter = new MessageAdapter(context, items);
		listView.setAdapter(adapter);
		// 开启所有功能
		pullDownView.enableAllFeatures();
		pullDownView.enablePullRefresh();// 开启下拉刷新
		pullDownView.setAutoLoadMore(false, 1);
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
				loadData();
			}
		});
	}

	/**
	 * 加载数据
	 */
	final void loadData() {
		// Full reload of page 1 behind a loading dialog and the request timer; onResume and the
		// retry button call it. A code-100 reply with null or empty data changes nothing on
		// screen. Code 202 logs out and finishes, code 101 shows the empty view with a fixed text,
		// and any other code shows the empty view with the server's message.
		emptyView.setVisibility(View.GONE);
		page = 1;
		showLoading("加载数据中");
		startRequestTimer();
		ApiService apiService = new ApiServiceImpl();
		String url = apiService.getMessageListUrl(CommonUtils.getUserId(context),
				Integer.toString(page));
		messageRequest = new JsonRequest<MessageResponse>(
				url,
				MessageResponse.class,
				null,
				new Listener<MessageResponse>() {

					@Override
					public void onResponse(MessageResponse response) {
						dismissLoading();
						cancelRequestTimer();
						if (response.getCode() == 100) {
							items = response.getData();
							if (items != null && items.size() > 0) {
								adapter.setData(items);
								if (items.size() == 0) {
									pullDownView.setVisibility(View.GONE);
									messageText.setText("暂时没有消息！");
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
									pullDownView.setVisibility(View.VISIBLE);
									// Example with pageSize 10: a page of 12 sets pageSize to 12
									// and turns auto load-more on with 12. A page of 7 turns it
									// off with 7 and leaves pageSize at 10.
									if (items.size() < pageSize) {
										pullDownView.setAutoLoadMore(false, items.size());
									} else {
										pageSize = items.size();
										pullDownView.setAutoLoadMore(true, pageSize);
									}
								}
							}
						} else if (response.getCode() == 202) {
							// 需要退出重新登录
							logout(context, "您尚未登录或帐号已过期");
							finish();
						} else if (response.getCode() == 101) {
							pullDownView.setVisibility(View.GONE);
							messageText.setText("暂时没有消息！");
							emptyView.setVisibility(View.VISIBLE);
						} else {
							// 显示数据为空
							pullDownView.setVisibility(View.GONE);
							messageText.setText(response.getMessage());
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure hides the list and shows the retry view with a timeout
						// text.
						dismissLoading();
						pullDownView.setVisibility(View.GONE);
						messageText.setText("网络连接超时，请再试一次！");
						emptyView.setVisibility(View.VISIBLE);
					}
				});
		messageRequest.setTag(requestTag);
		requestQueue.add(messageRequest);
	}

	@Override
	public void showError() {
		pullDownView.setVisibility(View.GONE);
		messageText.setText("网络连接超时，请再试一次！");
		emptyView.setVisibility(View.VISIBLE);
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
	}

	@Override
	public void onRefresh() {
		emptyView.setVisibility(View.GONE);
		page = 1;
		ApiService apiService = new ApiServiceImpl();
		String url = apiService.getMessageListUrl(CommonUtils.getUserId(context),
				Integer.toString(page));
		messageRequest = new JsonRequest<MessageResponse>(
				url,
				MessageResponse.class,
				null,
				new Listener<MessageResponse>() {

					@Override
					public void onResponse(MessageResponse response) {
						// Runs before any branch, so every reply ends the refresh animation.
						pullDownView.refreshComplete();
						if (response.getCode() == 100) {
							items = response.getData();
							if (items != null && items.size() > 0) {
								adapter.setData(items);
								if (items.size() == 0) {
									pullDownView.setVisibility(View.GONE);
									messageText.setText("暂时没有消息！");
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
									pullDownView.setVisibility(View.VISIBLE);
									if (items.size() < pageSize) {
										pullDownView.setAutoLoadMore(false, items.size());
									} else {
										pageSize = items.size();
										pullDownView.setAutoLoadMore(true, pageSize);
									}
								}
							}
						} else if (response.getCode() == 202) {
							// 需要退出重新登录
							logout(context, "您尚未登录或帐号已过期");
							finish();
						} else {
							// 显示错误信息
							Toast.makeText(context, response.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed refresh only sets footer state 2; the current rows and page
						// stay as they were.
						pullDownView.setFooterState(2);
					}
				});
		messageRequest.setTag(requestTag);
		requestQueue.add(messageRequest);
	}

	@Override
	public void onLoadMore() {
		page++;
		ApiService apiService = new ApiServiceImpl();
		String url = apiService.getMessageListUrl(CommonUtils.getUserId(context),
				Integer.toString(page));
		messageRequest = new JsonRequest<MessageResponse>(
				url,
				MessageResponse.class,
				null,
				new Listener<MessageResponse>() {

					@Override
					public void onResponse(MessageResponse response) {
						pullDownView.loadMoreComplete();
						if (response.getCode() == 100) {
							// items grows by this page, but only this page's size drives
							// load-more. Example: 10 rows shown and a page of 4 arrives, so items
							// holds 14 and auto load-more is turned off with 4.
							ArrayList<Message2> more = response.getData();
							if (more != null && more.size() > 0) {
								// A page-1 reply with null data leaves items null, so the list is
								// recreated before appending.
								if (items == null) {
									items = new ArrayList<Message2>();
								}
								items.addAll(more);
								adapter.setData(items);
								if (more.size() == 0) {
									pullDownView.setVisibility(View.GONE);
									messageText.setText("暂时没有消息！");
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
									pullDownView.setVisibility(View.VISIBLE);
									if (more.size() < pageSize) {
										pullDownView.setAutoLoadMore(false, more.size());
									} else {
										pageSize = more.size();
										pullDownView.setAutoLoadMore(true, pageSize);
									}
								}
							}
						} else if (response.getCode() == 202) {
							// 需要退出重新登录
							logout(context, "您尚未登录或帐号已过期");
							finish();
						} else {
							// 显示加载更多完成
							pullDownView.setFooterState(3);
							Toast.makeText(context, response.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						--page;
						pullDownView.setFooterState(2);
					}
				});
		messageRequest.setTag(requestTag);
		requestQueue.add(messageRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The queue and the error listener are set before the views are built. No data is
		// requested here because onResume calls loadData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		context = this;
		requestQueue = RequestManager.getRequestQueue();
		// 设置网络超时监听
		setNetworkErrorListener(this);
		// 设置列表视图
		initListView();
		// 设置空数据提示界面
		initEmptyView();
	}

	@Override
	public void onDestroy() {
		// Cancels this screen's queued requests before teardown, so none of their listeners run
		// afterwards.
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped list position is reduced by one before indexing items. Rows with a null or
		// empty url do nothing.
		String url = items.get(position - 1).getUrl();
		if (url != null && !url.equals("")) {
			Intent intent = new Intent();
			intent.putExtra("url", url);
			intent.putExtra("title", items.get(position - 1).getTitle());
			intent.setClass(context, WebViewActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls see the newest one.
		setIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onActivityStarted in onResume for the push library's activity tracking.
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityStarted returns the notification click that opened this screen, or null. With
		// null the list loads as usual. With a result, the list loads only if the custom content
		// is non-empty and parses as a JSON object; the parsed object itself is not used. Each
		// resume without a click result reloads page 1.
		XGPushClickedResult result = XGPushManager.onActivityStarted(this); // 查看本次通知的点击数据
		if (result != null) {
			String custom = result.getCustomContent(); // 获取自定义key-value
			if (custom != null && custom.length() != 0) {
				try {
					new JSONObject(custom);
					// 开始数据加载
					loadData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// 开始数据加载
			loadData();
		}
	}

}
