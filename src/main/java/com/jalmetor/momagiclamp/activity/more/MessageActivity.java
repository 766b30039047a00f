/*
 * Shows the user's messages in a pull-down list, loaded page by page from the server with Volley
 * GET requests that share one tag. onResume triggers the first load, pulling down calls onRefresh
 * and reaching the footer calls onMore. The first two reset page to 1 and replace the list, while
 * onMore increments page and appends. Each response turns auto-fetch and the footer on or off
 * depending on whether a full page of itemcount items arrived, and failures hide the list behind a
 * retry view whose button reloads. Tapping a message that has a url opens it in WebViewActivity.
 */
package com.jalmetor.momagiclamp.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.other.WebViewActivity;
import com.jalmetor.momagiclamp.adapter.MessageAdapter;
import com.jalmetor.momagiclamp.bean.MessageBaseBean;
import com.jalmetor.momagiclamp.bean.MessageBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息盒子
 * 
 */
public class MessageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, BaseActivity.TimeFinshListener, PullDownView.OnPullDownListener {
	private Context mContext;

	private HeadBar mHeadBar;

	private PullDownView mPullDownView;
	private ListView mListView;

	/**
	 * The backing list is shared with mMessageAdapter; it is cleared and refilled, or appended to,
	 * in place, so the adapter keeps the same reference.
	 */
	private ArrayList<MessageBean> mMessageBean;

	private MessageAdapter mMessageAdapter;

	private GsonGetRequest<MessageBaseBean> mMessageBaseBeanRequest;
	private RequestQueue mVolleyQueue;
	/**
	 * Every message request carries this tag, which onDestroy and onTimeFinsh use to cancel
	 * pending loads.
	 */
	private final String TAG_MESSAGEREQUEST = "MESSAGEREQUEST";

	/**
	 * The retry panel is shown in place of the list for empty results, server errors, parse
	 * failures and timeouts; resultTv carries the reason.
	 */
	private View againView;
	private TextView resultTv;
	private Button againBtn;

	/**
	 * Page-size threshold: a page with at least this many items enables loading the next one, so
	 * 10 items keeps the footer while 7 hides it.
	 */
	private int itemcount = 10;
	/**
	 * The page number sent with each request, starting at 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		mContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		setTimeFinshListener(this);
		inintView();
		// Both views must exist before onResume, which calls inintData and touches againView.
		inintAgainView();
	}

	/**
	 * 查看是否成功按钮界面
	 */
	private void inintAgainView() {
		againView = findViewById(R.id.again_view);
		againView.setVisibility(View.GONE);
		resultTv = (TextView) findViewById(R.id.result_msg);
		againBtn = (Button) findViewById(R.id.again);
		againBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry repeats a full first-page load, with progress dialog and timer.
				inintData();
			}
		});
	}

	/**
	 * 设置界面
	 */
	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_message_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button btn) {
				MessageActivity.this.finish();
			}
		});

		mPullDownView = (PullDownView) findViewById(R.id.message_list);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);

		mPullDownView.setVisibility(View.VISIBLE);
		mPullDownView.addhead();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);

		mMessageBean = new ArrayList<MessageBean>();
		mMessageAdapter = new MessageAdapter(mContext, mMessageBean);
		mListView.setAdapter(mMessageAdapter);
		mPullDownView.setShowHeader();
		mPullDownView.setHideFooter();
		// Auto-fetch and the footer stay off until a response returns a full page.
		mPullDownView.enableAutoFetchMore(false, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The push library returns a click result when the activity was opened from a
		// notification. In that case data loads only if the custom content is non-empty, valid
		// JSON; otherwise the list stays unloaded. Without a click, the list loads on every
		// resume.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String value = click.getCustomContent();
			if (value != null && value.length() != 0) {
				try {
					new JSONObject(value);
					inintData();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}else {
			inintData();
		}
	}

	/**
	 * Full first-page load used by onResume and the retry button. Unlike onRefresh, it also shows
	 * a progress dialog and starts the timer, and both listeners stop them.
	 */
	private void inintData() {
		againView.setVisibility(View.GONE);
		page = 1;

		startProgressDialog("加载数据中");
		startTime();
		NetWorkStub netWorkBuilder = new NetWorkBuilder();
		mMessageBaseBeanRequest = new GsonGetRequest<MessageBaseBean>(
				netWorkBuilder.getMessageBuilder(Utils.getUid(mContext),
						Integer.toString(page)), MessageBaseBean.class, null,
				new Response.Listener<MessageBaseBean>() {

					@Override
					public void onResponse(MessageBaseBean messageBaseBean) {
						stopTime();
						stopProgressDialog();
						try {
							if (messageBaseBean.getResult() != null
									&& !messageBaseBean.getResult().equals("")
									&& messageBaseBean.getResult().equals("1")) {
								// On success the list is replaced rather than appended, because
								// page was reset to 1.
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								mMessageBean.clear();
								mMessageBean.addAll(messageBaseBean.getData());
								mMessageAdapter.notifyDataSetChanged();
								// A successful but empty page hides the list and shows the retry
								// view with a no-data message.
								if (messageBaseBean.getData().size() > 0) {
									mPullDownView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									// With itemcount at 10, a page of 10 or more turns on
									// auto-fetch and the footer so onMore can request page 2;
									// fewer items marks the last page.
									if (messageBaseBean.getData().size() >= itemcount) {

										mPullDownView.enableAutoFetchMore(true,
												1);
										mPullDownView.setShowFooter();
									} else {

										mPullDownView.enableAutoFetchMore(false,
												1);
										mPullDownView.setHideFooter();
									}
								} else {
									mPullDownView.enableAutoFetchMore(false, 1);
									mPullDownView.setHideFooter();
									mPullDownView.setVisibility(View.GONE);
									resultTv.setText("亲，还没有数据哦~");
									againView.setVisibility(View.VISIBLE);
								}

							} else {
								// Any result other than "1" shows the server's msg in the retry
								// view.
								mPullDownView.RefreshComplete();
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
								mPullDownView.setVisibility(View.GONE);
								resultTv.setText(messageBaseBean.getMsg());
								againView.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							// Any exception while reading the bean, such as a null bean or a null
							// data list, is shown as a data error in the retry view.
							mPullDownView.RefreshComplete();
							mPullDownView.enableAutoFetchMore(false, 1);
							mPullDownView.setHideFooter();
							mPullDownView.setVisibility(View.GONE);
							resultTv.setText("数据异常，请再试一次！");
							againView.setVisibility(View.VISIBLE);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure resets the pull state and shows MyVolleyError's text
						// in the retry view.
						stopProgressDialog();
						stopTime();
						mPullDownView.RefreshComplete();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						MyVolleyError mMyVolleyError = new MyVolleyError();
						mPullDownView.setVisibility(View.GONE);
						resultTv.setText(mMyVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);
					}
				});

		mMessageBaseBeanRequest.setTag(TAG_MESSAGEREQUEST);
		mVolleyQueue.add(mMessageBaseBeanRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The clicked position is one higher than the list index, so position 1 opens the first
		// message; rows with a null or empty url do nothing.
		String coupon_id = mMessageBean.get(arg2 - 1).getUrl();
		if (coupon_id != null && !coupon_id.equals("")) {

			Intent intent = new Intent();
			// WebViewActivity receives the url and the title under the extras "url" and "title".
			intent.putExtra("url", coupon_id);
			intent.putExtra("title", mMessageBean.get(arg2 - 1).getTitle());

			intent.setClass(mContext, WebViewActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Pull-to-refresh reload of page 1, handled the same way as inintData but without the progress
	 * dialog or timeout timer, so only a response or network error ends it.
	 */
	@Override
	public void onRefresh() {
		againView.setVisibility(View.GONE);
		page = 1;
		NetWorkStub netWorkBuilder = new NetWorkBuilder();
		mMessageBaseBeanRequest = new GsonGetRequest<MessageBaseBean>(
				netWorkBuilder.getMessageBuilder(Utils.getUid(mContext),
						Integer.toString(page)), MessageBaseBean.class, null,
				new Response.Listener<MessageBaseBean>() {

					@Override
					public void onResponse(MessageBaseBean messageBaseBean) {
						try {
							if (messageBaseBean.getResult() != null
									&& !messageBaseBean.getResult().equals("")
									&& messageBaseBean.getResult().equals("1")) {
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								mMessageBean.clear();
								mMessageBean.addAll(messageBaseBean.getData());
								mMessageAdapter.notifyDataSetChanged();
								if (messageBaseBean.getData().size() > 0) {
									mPullDownView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									if (messageBaseBean.getData().size() >= itemcount) {
										mPullDownView.enableAutoFetchMore(true,
												1);
										mPullDownView.setShowFooter();
									} else {
										mPullDownView.enableAutoFetchMore(false,
												1);
										mPullDownView.setHideFooter();
									}
								} else {
									mPullDownView.enableAutoFetchMore(false, 1);
									mPullDownView.setHideFooter();
									mPullDownView.setVisibility(View.GONE);
									resultTv.setText("亲，还没有数据哦~");
									againView.setVisibility(View.VISIBLE);
								}

							} else {
								mPullDownView.RefreshComplete();
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
								mPullDownView.setVisibility(View.GONE);
								resultTv.setText(messageBaseBean.getMsg());
								againView.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							mPullDownView.RefreshComplete();
							mPullDownView.enableAutoFetchMore(false, 1);
							mPullDownView.setHideFooter();
							mPullDownView.setVisibility(View.GONE);
							resultTv.setText("数据异常，请再试一次！");
							againView.setVisibility(View.VISIBLE);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mPullDownView.RefreshComplete();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						MyVolleyError mMyVolleyError = new MyVolleyError();
						mPullDownView.setVisibility(View.GONE);
						resultTv.setText(mMyVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);

					}
				});

		mMessageBaseBeanRequest.setTag(TAG_MESSAGEREQUEST);
		mVolleyQueue.add(mMessageBaseBeanRequest);
	}

	@Override
	public void onMore() {

		// page is advanced before the request, so after a first load the request asks for page 2.
		page = page + 1;
		NetWorkStub netWorkBuilder = new NetWorkBuilder();
		mMessageBaseBeanRequest = new GsonGetRequest<MessageBaseBean>(
				netWorkBuilder.getMessageBuilder(Utils.getUid(mContext),
						Integer.toString(page)), MessageBaseBean.class, null,
				new Response.Listener<MessageBaseBean>() {

					@Override
					public void onResponse(MessageBaseBean messageBaseBean) {
						try {
							if (messageBaseBean.getResult() != null
									&& !messageBaseBean.getResult().equals("")
									&& messageBaseBean.getResult().equals("1")) {
								// notifyDidMore ends the loading state in every outcome; items are
								// appended only when the page is non-empty.
								mPullDownView.notifyDidMore();
								if (messageBaseBean.getData().size() > 0) {
									mMessageBean.addAll(messageBaseBean
											.getData());
									mMessageAdapter.notifyDataSetChanged();
									if (messageBaseBean.getData().size() >= itemcount) {
										mPullDownView.enableAutoFetchMore(true,
												1);
										mPullDownView.setShowFooter();

									} else {
										mPullDownView.enableAutoFetchMore(false,
												1);
										mPullDownView.setHideFooter();
									}
								} else {
									// An empty page ends paging and reports that there are no more
									// items by toast, keeping the existing list visible.
									mPullDownView.enableAutoFetchMore(false, 1);
									mPullDownView.setHideFooter();
									Utils.toast(mContext, "没有更多");
								}

							} else {
								// Failures while loading more leave the list as it is, turn off
								// auto-fetch and report by toast instead of the retry view.
								mPullDownView.notifyDidMore();
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
									Utils.toast(mContext,messageBaseBean.getMsg());

							}

						} catch (Exception e) {
							mPullDownView.notifyDidMore();
							mPullDownView.enableAutoFetchMore(false, 1);
							mPullDownView.setHideFooter();
							Utils.showToast(mContext, "加载更多失败");
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error while paging likewise only disables auto-fetch and shows
						// a toast.
						mPullDownView.notifyDidMore();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();

						MyVolleyError mMyVolleyError = new MyVolleyError();
						Utils.toast(mContext,mMyVolleyError.getError(error));

					}
				});

		mMessageBaseBeanRequest.setTag(TAG_MESSAGEREQUEST);
		mVolleyQueue.add(mMessageBaseBeanRequest);

	}

	@Override
	public void onDestroy() {

		// Cancels pending message requests so that none of their listeners run after the activity
		// is destroyed.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_MESSAGEREQUEST);
		}
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		// A timeout from the timer started in inintData replaces the list with the retry view and
		// cancels the tagged request.
		mPullDownView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_MESSAGEREQUEST);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent as the current one; onResume, which runs next, then checks the
		// push click again.
		setIntent(intent);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onActivityStarted in onResume to report this activity to the push library.
		XGPushManager.onActivityStoped(this);
	}
}
