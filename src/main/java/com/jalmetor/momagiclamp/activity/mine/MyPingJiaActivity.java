/*
 * Lists the user's MyPingJiaBean items page by page in a PullDownView, fetching each page with a
 * tagged Volley GET built from the uid and a 1-based page number. inintData (first load and retry)
 * and onRefresh both reset page to 1 and replace the rows, while onMore asks for the next page and
 * appends it. All three share the list, the adapter, the page counter and the itemcount threshold.
 * Each successful response decides whether auto fetch more and the footer stay on. Failures in the
 * first two hide the list and show the retry panel. Failures in onMore only toast and keep the
 * rows already loaded.
 */
package com.jalmetor.momagiclamp.activity.mine;

import android.content.Context;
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
import com.jalmetor.momagiclamp.adapter.MyPingJiaAdapter;
import com.jalmetor.momagiclamp.bean.MyPingJiaBaseBean;
import com.jalmetor.momagiclamp.bean.MyPingJiaBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;

public class MyPingJiaActivity extends BaseActivity implements BaseActivity.TimeFinshListener,
		PullDownView.OnPullDownListener {

	/**
	 * inintData, onRefresh and onMore all tag their requests with this, so onDestroy and
	 * onTimeFinsh cancel whichever one is pending.
	 */
	private final String TAG_MYPINGJIAREQUEST = "MYPINGJIAREQUEST";

	private Context mContext;
	private HeadBar mHeadBar;

	private PullDownView mPullDownView;
	/**
	 * Page-size threshold. A page with at least this many items is treated as possibly followed by
	 * another, so auto fetch and the footer stay on. For example, 10 items keeps them on and 9
	 * turns them off.
	 */
	private int itemcount = 10;
	/**
	 * The page number sent to the server. inintData and onRefresh reset it to 1, and onMore
	 * increments it before building its request.
	 */
	private int page = 1;
	private ListView mListView;
	private MyPingJiaAdapter mMyPingJiaAdapter;
	/**
	 * The list handed to the adapter. Responses clear or extend this same object in place and then
	 * call notifyDataSetChanged.
	 */
	private ArrayList<MyPingJiaBean> mMyPingJiaBean;

	private RequestQueue mVolleyQueue;
	private GsonGetRequest<MyPingJiaBaseBean> mMyPingJiaBaseBeanRequest;

	private View againView;
	private TextView resultTv;
	private Button againBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypingjia);
		mContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		setTimeFinshListener(this);
		inintView();
		inintAgainView();
		inintData();
	}

	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_mypingjia_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button leftButton) {
				finish();
			}
		});
		mPullDownView = (PullDownView) findViewById(R.id.mypingjia_list);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		mPullDownView.setVisibility(View.VISIBLE);
		// The header is shown, and the footer and auto fetch stay off until a response brings a
		// full page.
		mPullDownView.addhead();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		mMyPingJiaBean = new ArrayList<MyPingJiaBean>();
		mMyPingJiaAdapter = new MyPingJiaAdapter(mContext, mMyPingJiaBean);
		mListView.setAdapter(mMyPingJiaAdapter);
		mPullDownView.setShowHeader();
		mPullDownView.setHideFooter();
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
				inintData();
			}
		});
	}

	private void inintData() {
		againView.setVisibility(View.GONE);
		// Resetting to 1 makes a retry reload from the first page rather than from where onMore
		// left off.
		page = 1;
		startProgressDialog("加载数据中");
		// Only this initial load uses the timer and progress dialog; onRefresh and onMore start
		// neither.
		startTime();
		NetWorkStub nk = new NetWorkBuilder();
		mMyPingJiaBaseBeanRequest = new GsonGetRequest<MyPingJiaBaseBean>(
				nk.getMyPingJiaBuilder(Utils.getUid(mContext), Integer.toString(page)), MyPingJiaBaseBean.class, null,
				new Response.Listener<MyPingJiaBaseBean>() {

					@Override
					public void onResponse(MyPingJiaBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							if ((response.getResult() != null && !response.getResult().equals(""))
									&& response.getResult().equals("1")) {
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								// The list is cleared before adding, so a reload replaces the rows
								// instead of appending a duplicate first page.
								mMyPingJiaBean.clear();
								mMyPingJiaBean.addAll(response.getData());
								mMyPingJiaAdapter.notifyDataSetChanged();
								// An empty first page hides the list and shows the empty-list
								// message in the retry panel.
								if (response.getData().size() > 0) {
									mPullDownView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									if (response.getData().size() >= itemcount) {
										mPullDownView.enableAutoFetchMore(true, 1);
										mPullDownView.setShowFooter();
									} else {
										mPullDownView.enableAutoFetchMore(false, 1);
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
								// A result other than "1" shows the server's msg in the retry
								// panel and turns off loading more.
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
						// A network error stops the dialog and timer, ends the pull-down state and
						// shows the MyVolleyError text in the retry panel.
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
		mMyPingJiaBaseBeanRequest.setTag(TAG_MYPINGJIAREQUEST);
		mVolleyQueue.add(mMyPingJiaBaseBeanRequest);
	}

	@Override
	public void onRefresh() {
		againView.setVisibility(View.GONE);
		page = 1;
		NetWorkStub nk = new NetWorkBuilder();
		mMyPingJiaBaseBeanRequest = new GsonGetRequest<MyPingJiaBaseBean>(
				nk.getMyPingJiaBuilder(Utils.getUid(mContext), Integer.toString(page)), MyPingJiaBaseBean.class, null,
				new Response.Listener<MyPingJiaBaseBean>() {

					@Override
					public void onResponse(MyPingJiaBaseBean response) {
						try {
							if ((response.getResult() != null && !response.getResult().equals(""))
									&& response.getResult().equals("1")) {
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								mMyPingJiaBean.clear();
								mMyPingJiaBean.addAll(response.getData());
								mMyPingJiaAdapter.notifyDataSetChanged();
								if (response.getData().size() > 0) {
									mPullDownView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									if (response.getData().size() >= itemcount) {
										mPullDownView.enableAutoFetchMore(true, 1);
										mPullDownView.setShowFooter();
									} else {
										mPullDownView.enableAutoFetchMore(false, 1);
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
		mMyPingJiaBaseBeanRequest.setTag(TAG_MYPINGJIAREQUEST);
		mVolleyQueue.add(mMyPingJiaBaseBeanRequest);
	}

	@Override
	public void onMore() {
		page++;
		NetWorkStub nk = new NetWorkBuilder();
		mMyPingJiaBaseBeanRequest = new GsonGetRequest<MyPingJiaBaseBean>(
				nk.getMyPingJiaBuilder(Utils.getUid(mContext), Integer.toString(page)), MyPingJiaBaseBean.class, null,
				new Response.Listener<MyPingJiaBaseBean>() {
					@Override
					public void onResponse(MyPingJiaBaseBean response) {
						try {
							if ((response.getResult() != null && !response.getResult().equals(""))
									&& response.getResult().equals("1")) {
								mPullDownView.notifyDidMore();
								// Rows are only appended on a non-empty page. An empty page keeps
								// the existing rows, toasts and stops further auto fetch.
								if (response.getData().size() > 0) {
									mMyPingJiaBean.addAll(response.getData());
									mMyPingJiaAdapter.notifyDataSetChanged();
									if (response.getData().size() >= itemcount) {
										mPullDownView.enableAutoFetchMore(true, 1);
										mPullDownView.setShowFooter();
									} else {
										mPullDownView.enableAutoFetchMore(false, 1);
										mPullDownView.setHideFooter();
									}
								} else {
									mPullDownView.enableAutoFetchMore(false, 1);
									mPullDownView.setHideFooter();
									Utils.toast(mContext, "没有更多");
								}
							} else {
								// On a failed result the list stays visible and only a toast
								// reports it. Loading more is turned off until a refresh succeeds
								// with a full page.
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
						// A network error during onMore also keeps the loaded rows, turns off
						// loading more and toasts the MyVolleyError text.
						mPullDownView.notifyDidMore();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mMyPingJiaBaseBeanRequest.setTag(TAG_MYPINGJIAREQUEST);
		mVolleyQueue.add(mMyPingJiaBaseBeanRequest);
	}

	@Override
	public void onDestroy() {
		if (mVolleyQueue != null) {
			// Cancels any of the three request kinds still pending, so none of their callbacks
			// reach the views after destroy.
			mVolleyQueue.cancelAll(TAG_MYPINGJIAREQUEST);
		}
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		// On timeout the list is hidden, the timeout message and retry panel are shown, and the
		// tagged request is cancelled so a late response cannot change the screen.
		mPullDownView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_MYPINGJIAREQUEST);
		}
	}

}
