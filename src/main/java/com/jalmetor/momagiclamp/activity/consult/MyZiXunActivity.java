/*
 * Shows the current user's consultation list as a pull-to-refresh, paged list whose pages come
 * over Volley and are parsed into MyZiXunBaseBean. onCreate builds the views, then inintData
 * fetches page 1 behind a progress dialog and a timeout timer; onRefresh reloads page 1 without
 * either, and onMore advances the page and appends the rows. All three share the page counter, the
 * list backing the adapter and one request tag, so onDestroy and the timeout callback can cancel
 * whatever is in flight. An empty result, a failure or a timeout hides the list and shows a retry
 * panel, and tapping a row opens DoZiXunActivity for that row's product.
 */
package com.jalmetor.momagiclamp.activity.consult;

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
import com.jalmetor.momagiclamp.adapter.MyZiXunAdapter;
import com.jalmetor.momagiclamp.bean.MyZiXunBaseBean;
import com.jalmetor.momagiclamp.bean.MyZiXunBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;

/**
 * 我的咨询
 */
public class MyZiXunActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, BaseActivity.TimeFinshListener,
		PullDownView.OnPullDownListener {
	private Context mContext;

	private HeadBar mHeadBar;

	private PullDownView mPullDownView;
	private ListView mListView;
	/**
	 * Backing list handed to the adapter; a page-1 success clears and refills it and onMore
	 * appends to it, each followed by notifyDataSetChanged.
	 */
	private ArrayList<MyZiXunBean> mMyZiXunBean;
	private MyZiXunAdapter mMyZiXunAdapter;

	/**
	 * Retry panel shown in place of the list on an empty result, an error or a timeout; its button
	 * reruns inintData.
	 */
	private View againView;
	private TextView resultTv;
	private Button againBtn;

	/**
	 * Page-size threshold: a response with at least this many rows counts as a full page, so more
	 * may exist (10 rows shows the footer and enables auto fetch), while fewer rows (say 7) is
	 * treated as the last page.
	 */
	private int itemcount = 10;
	/**
	 * One-based page number: inintData and onRefresh reset it to 1, and onMore increments it
	 * before sending.
	 */
	private int page = 1;

	// -------------网络请求-------------
	private RequestQueue mVolleyQueue;
	private GsonGetRequest<MyZiXunBaseBean> mMyZiXunBaseBeanRequest;
	/**
	 * Every request carries this tag, so a single cancelAll drops any pending load, refresh or
	 * more request.
	 */
	private final String TAG_MYZIXUNREQUEST = "MYZIXUNREQUEST";
	// -------------/网络请求-------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myzixun);
		mContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		// Registers onTimeFinsh as the callback for the timer that inintData starts with
		// startTime.
		setTimeFinshListener(this);
		// The views must exist before inintData runs, since it touches againView and mPullDownView
		// straight away.
		inintView();
		inintAgainView();
		inintData();
	}

	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_myzixun_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button btn) {
				finish();
			}
		});

		mPullDownView = (PullDownView) findViewById(R.id.myzixun_list);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);

		mPullDownView.setVisibility(View.VISIBLE);
		mPullDownView.addhead();

		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);

		mMyZiXunBean = new ArrayList<MyZiXunBean>();
		mMyZiXunAdapter = new MyZiXunAdapter(mContext, mMyZiXunBean);
		mListView.setAdapter(mMyZiXunAdapter);

		mPullDownView.setShowHeader();
		mPullDownView.setHideFooter();
		// Auto fetch stays off until a first page comes back full.
		mPullDownView.enableAutoFetchMore(false, 1);
	}

	private void inintAgainView() {
		againView = findViewById(R.id.again_view);
		againView.setVisibility(View.GONE);

		resultTv = (TextView) findViewById(R.id.result_msg);
		againBtn = (Button) findViewById(R.id.again);
		againBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry restarts from page 1 with the dialog and the timer.
				inintData();
			}
		});
	}

	/**
	 * 首次加载数据
	 */
	private void inintData() {
		againView.setVisibility(View.GONE);
		page = 1;
		startProgressDialog("加载数据中");
		// Arms the timeout; if it expires before a callback stops it, onTimeFinsh shows a timeout
		// message and cancels the request.
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mMyZiXunBaseBeanRequest = new GsonGetRequest<MyZiXunBaseBean>(
				stub.getMyZiXunBuilder(Utils.getUid(mContext),
						Integer.toString(page)), MyZiXunBaseBean.class, null,
				new Response.Listener<MyZiXunBaseBean>() {
					@Override
					public void onResponse(MyZiXunBaseBean response) {
						// Stopping the timer first keeps onTimeFinsh from replacing a successful
						// result with the timeout message.
						stopTime();
						stopProgressDialog();
						// A missing data list makes addAll or size throw, which lands in the catch
						// and shows the data-error message.
						try {
							// Only a result of exactly "1" counts as success; anything else,
							// including null, shows the server's msg in the retry panel.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								// Page 1 replaces the whole list rather than appending to it.
								mMyZiXunBean.clear();
								mMyZiXunBean.addAll(response.getData());
								mMyZiXunAdapter.notifyDataSetChanged();
								if (response.getData().size() > 0) {
									mPullDownView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									if (response.getData().size() >= itemcount) {
										mPullDownView.enableAutoFetchMore(true,
												1);
										mPullDownView.setShowFooter();
									} else {
										mPullDownView.enableAutoFetchMore(
												false, 1);
										mPullDownView.setHideFooter();
									}

								} else {
									// A success with no rows hides the list and shows the "no data
									// yet" message in the retry panel.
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
								resultTv.setText(response.getMsg());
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
						// Network or parse failure: the dialog and timer are stopped and
						// MyVolleyError turns the error into the text shown.
						stopProgressDialog();
						stopTime();
						mPullDownView.RefreshComplete();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						mPullDownView.setVisibility(View.GONE);
						resultTv.setText(aMyVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);
					}
				});
		mMyZiXunBaseBeanRequest.setTag(TAG_MYZIXUNREQUEST);
		mVolleyQueue.add(mMyZiXunBaseBeanRequest);
	}

	@Override
	public void onRefresh() {
		againView.setVisibility(View.GONE);
		page = 1;
		NetWorkStub stub = new NetWorkBuilder();
		mMyZiXunBaseBeanRequest = new GsonGetRequest<MyZiXunBaseBean>(
				stub.getMyZiXunBuilder(Utils.getUid(mContext),
						Integer.toString(page)), MyZiXunBaseBean.class, null,
				new Response.Listener<MyZiXunBaseBean>() {
					@Override
					public void onResponse(MyZiXunBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								mMyZiXunBean.clear();
								mMyZiXunBean.addAll(response.getData());
								mMyZiXunAdapter.notifyDataSetChanged();

								if (response.getData().size() > 0) {
									mPullDownView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									if (response.getData().size() >= itemcount) {
										mPullDownView.enableAutoFetchMore(true,
												1);
										mPullDownView.setShowFooter();
									} else {
										mPullDownView.enableAutoFetchMore(
												false, 1);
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
								resultTv.setText(response.getMsg());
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
						MyVolleyError aMyVolleyError = new MyVolleyError();
						mPullDownView.setVisibility(View.GONE);
						resultTv.setText(aMyVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);
					}
				});
		mMyZiXunBaseBeanRequest.setTag(TAG_MYZIXUNREQUEST);
		mVolleyQueue.add(mMyZiXunBaseBeanRequest);
	}

	@Override
	public void onMore() {
		// The page advances before sending, so after page 1 this asks for page 2.
		page++;
		NetWorkStub stub = new NetWorkBuilder();
		mMyZiXunBaseBeanRequest = new GsonGetRequest<MyZiXunBaseBean>(
				stub.getMyZiXunBuilder(Utils.getUid(mContext),
						Integer.toString(page)), MyZiXunBaseBean.class, null,
				new Response.Listener<MyZiXunBaseBean>() {
					@Override
					public void onResponse(MyZiXunBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								mPullDownView.notifyDidMore();
								// A non-empty page is appended after the rows already shown; the
								// footer logic then uses the same full-page threshold.
								if (response.getData().size() > 0) {
									mMyZiXunBean.addAll(response.getData());
									mMyZiXunAdapter.notifyDataSetChanged();

									if (response.getData().size() >= itemcount) {
										mPullDownView.enableAutoFetchMore(true,
												1);
										mPullDownView.setShowFooter();
									} else {
										mPullDownView.enableAutoFetchMore(
												false, 1);
										mPullDownView.setHideFooter();
									}

								} else {
									// An empty page ends paging and only toasts, leaving the rows
									// already shown in place.
									mPullDownView.enableAutoFetchMore(false, 1);
									mPullDownView.setHideFooter();
									Utils.toast(mContext, "没有更多");
								}
							} else {
								// A non-success result stops paging but keeps the current list
								// visible and toasts the server's msg.
								mPullDownView.notifyDidMore();
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
								Utils.toast(mContext, response.getMsg());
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
						// Load-more failures stop paging and toast the error instead of hiding the
						// list.
						mPullDownView.notifyDidMore();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mMyZiXunBaseBeanRequest.setTag(TAG_MYZIXUNREQUEST);
		mVolleyQueue.add(mMyZiXunBaseBeanRequest);
	}

	@Override
	public void onDestroy() {
		// Cancels any pending request so its callbacks do not run against a destroyed activity.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_MYZIXUNREQUEST);
		}
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		// Timeout from the inintData timer: shows the timeout text, then cancels the tagged
		// request so a late response cannot overwrite this state.
		mPullDownView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_MYZIXUNREQUEST);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		// List position 0 is not a data row, so the position minus one indexes the backing list;
		// the first item, at position 1, reads index 0. The key "prouct_id" is passed exactly as
		// spelled, along with type "1".
		intent.putExtra("prouct_id", mMyZiXunBean.get(arg2 - 1).getProduct_id());
		intent.putExtra("type", "1");
		intent.setClass(mContext, DoZiXunActivity.class);
		startActivity(intent);
	}
}
