/*
 * Shows a paged list of activity entries loaded with Volley, with pull-to-refresh, automatic
 * loading of further pages, opening an entry, and praising entries on request from a broadcast.
 * onCreateView builds the views and calls inintData for page 1 under a progress dialog and
 * BaseFragment's timer. onRefresh reloads page 1 and onMore appends the next page. All three fill
 * the one mActivityBean list that backs the adapter and share the page counter and one request
 * tag, which onDestroy and onTimeFinsh use to cancel. A "TAG_ACTIVITY_PRAISE" broadcast carrying a
 * "pos" extra leads to getPraise, which sends a praise request and then updates that entry's flag
 * and count in place.
 */
package com.jalmetor.momagiclamp.activity.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseFragment.TimeFinshListener;
import com.jalmetor.momagiclamp.activity.goods.ActivityGoodActivity;
import com.jalmetor.momagiclamp.activity.goods.GoodSearchActivity;
import com.jalmetor.momagiclamp.activity.registe.LoginActivity;
import com.jalmetor.momagiclamp.adapter.ActivityAdapter;
import com.jalmetor.momagiclamp.bean.ActivityBaseBean;
import com.jalmetor.momagiclamp.bean.ActivityBean;
import com.jalmetor.momagiclamp.bean.ActivityPraiseBaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.HeadBar.RightButtonClickListener;
import com.jalmetor.momagiclamp.view.PullDownView;
import com.jalmetor.momagiclamp.view.PullDownView.OnPullDownListener;

import java.util.ArrayList;

/**
 * Serves as the list's item-click listener, the timer-finished listener from BaseFragment and the
 * pull-down refresh/more listener, so all three callback paths run against the same fields.
 */
public class ActivityFragment extends BaseFragment implements
		OnItemClickListener, TimeFinshListener, OnPullDownListener {
	/**
	 * Taken from getActivity in onCreate; used for intents, receiver registration, uid lookup and
	 * toasts.
	 */
	private Context mContext;
	/**
	 * Retry panel shown in place of the list when a load returns nothing, fails or times out; its
	 * button reruns inintData.
	 */
	private View againView;
	private TextView resultTv;
	private RequestQueue mVolleyQueue;
	private Button againBtn;
	private PullDownView mPullDownView;
	private ListView mListView;
	private HeadBar mHeadBar;
	/**
	 * Only data source for mActivityAdapter: emptied and refilled on page-1 loads, appended to by
	 * onMore, and edited in place by praise responses.
	 */
	private ArrayList<ActivityBean> mActivityBean;
	private ActivityAdapter mActivityAdapter;
	/**
	 * A page holding at least this many entries is taken to mean more may follow, e.g. 10 entries
	 * turn auto-fetch and the footer on, while 7 turn them off.
	 */
	private int itemcount = 10;
	/**
	 * One-based page number sent to the server; set to 1 by inintData and onRefresh and raised by
	 * one before each onMore request.
	 */
	private int page = 1;
	/**
	 * Replaced by every list request; each one gets TAG_ACTIVITYEREQUEST, so a single cancelAll
	 * stops whichever is in flight.
	 */
	private GsonPostRequest<ActivityBaseBean> mActivityBaseBeanRequest;
	private final String TAG_ACTIVITYEREQUEST = "ACTIVITYEREQUEST";
	/**
	 * Praise requests carry their own tag so they can be cancelled apart from list loads.
	 */
	private GsonPostRequest<ActivityPraiseBaseBean> mActivityBaseBeanRequestPraise;
	private final String TAG_ACTIVITYEREQUESTPRAISE = "ACTIVITYEPRAISEREQUEST";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_activity_frag, container,
				false);
		// Assigned here rather than in onCreate, which is why onDestroy and onTimeFinsh check it
		// for null before cancelling.
		mVolleyQueue = MyVolley.getRequestQueue();
		// Must come before inintData, because the timer started there reports to onTimeFinsh
		// through this listener.
		setTimeFinshListener(this);
		// Views are bound before inintData runs, since it hides againView at once and its
		// callbacks use mPullDownView and resultTv.
		inintView(view);
		inintAgainView(view);
		inintData();
		// Paired with unregister in onDestroy; the receiver reads mActivityBean, which inintView
		// has created by this point.
		registerBoradcastReceiver();
		return view;

	}

	private void inintView(View view) {
		mHeadBar = (HeadBar) view.findViewById(R.id.rlayout_message_headbar);
		mHeadBar.setOnRightButtonClickListener(new RightButtonClickListener() {

			@Override
			public void onRightButtonClicked(Button right) {
				Intent intent = new Intent();
				intent.setClass(mContext, GoodSearchActivity.class);
				startActivity(intent);
			}
		});
		mPullDownView = (PullDownView) view.findViewById(R.id.message_list);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);
		
		mPullDownView.setVisibility(View.VISIBLE);
		mPullDownView.addhead();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		// The adapter keeps this list object, so later loads change it with clear and addAll and
		// never reassign the field.
		mActivityBean = new ArrayList<ActivityBean>();
		mActivityAdapter = new ActivityAdapter(mContext, mActivityBean);
		mListView.setAdapter(mActivityAdapter);
		mPullDownView.setShowHeader();
		mPullDownView.setHideFooter();
		// Auto-fetch stays off until a response shows at least itemcount entries.
		mPullDownView.enableAutoFetchMore(false, 1);
	}

	private void inintAgainView(View view) {
		againView = view.findViewById(R.id.again_view);
		againView.setVisibility(View.GONE);
		resultTv = (TextView) view.findViewById(R.id.result_msg);
		againBtn = (Button) view.findViewById(R.id.again);
		againBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries go through the same page-1 path as the first load, including the dialog
				// and timer.
				inintData();

			}
		});

	}
	private void inintData() {
		againView.setVisibility(View.GONE);
		// Each full load restarts at page 1, so the list is replaced rather than extended.
		page = 1;
		startProgressDialog("加载数据中");
		startTime();
		Class<ActivityBaseBean> c = ActivityBaseBean.class;
		NetWorkStub mUrl = new NetWorkBuilder();
		mActivityBaseBeanRequest = new GsonPostRequest<ActivityBaseBean>(
				"http://api.lamp-shop.example/api_v2/index.php/chosen_home", c,
				mUrl.getActivity(Utils.getUid(mContext), String.valueOf(page)), new Listener<ActivityBaseBean>() {
					@Override
					public void onResponse(ActivityBaseBean response) {
						// The timer and dialog started above are stopped first on both the success
						// and error paths.
						stopTime();
						stopProgressDialog();
						// Any exception while reading the response, such as a null data list
						// passed to addAll, ends in the catch, which hides the list and shows a
						// fixed message on the retry panel.
						try {
							// The null test comes first so a missing result takes the else branch
							// instead of throwing; only the exact string "1" counts as success.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								// Page 1 replaces everything already shown.
								mActivityBean.clear();
								mActivityBean.addAll(response.getData());
								mActivityAdapter.notifyDataSetChanged();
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
									// A successful but empty answer hides the list and shows a
									// fixed empty-data message on the retry panel.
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
								// For a non-success result the server's own message is shown on
								// the retry panel.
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
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						stopTime();

						mPullDownView.RefreshComplete();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();

						MyVolleyError aMyVolleyError = new MyVolleyError();
						mPullDownView.setVisibility(View.GONE);
						// MyVolleyError turns the Volley error into the text shown on the retry
						// panel.
						resultTv.setText(aMyVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);

					}
				});
		mActivityBaseBeanRequest.setTag(TAG_ACTIVITYEREQUEST);
		mVolleyQueue.add(mActivityBaseBeanRequest);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, ActivityGoodActivity.class);
		// List position 1 maps to mActivityBean index 0, so each position is shifted down by one
		// before the lookup; the entry's id is passed on as the "id" extra.
		intent.putExtra("id", mActivityBean.get(position - 1).getId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Cancelling first keeps a late answer from an earlier load or onMore from landing after
		// this refresh; stopTime ends a timer left from inintData, as the refresh starts none.
		mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUEST);
		stopTime();
		againView.setVisibility(View.GONE);
		page = 1;
		Class<ActivityBaseBean> c = ActivityBaseBean.class;
		NetWorkStub mUrl = new NetWorkBuilder();
		mActivityBaseBeanRequest = new GsonPostRequest<ActivityBaseBean>(
				"http://api.lamp-shop.example/api_v2/index.php/chosen_home", c,
				mUrl.getActivity(Utils.getUid(mContext), String.valueOf(page)), new Listener<ActivityBaseBean>() {
					@Override
					public void onResponse(ActivityBaseBean response) {
						// Same result handling as inintData, without a dialog or timer to stop.
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								mActivityBean.clear();
								mActivityBean.addAll(response.getData());
								mActivityAdapter.notifyDataSetChanged();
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
				}, new ErrorListener() {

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

		mActivityBaseBeanRequest.setTag(TAG_ACTIVITYEREQUEST);
		mVolleyQueue.add(mActivityBaseBeanRequest);
	}

	@Override
	public void onMore() {
		// Raised before the request is built, so after page 1 the first onMore asks for page 2.
		page++;
		Class<ActivityBaseBean> c = ActivityBaseBean.class;
		NetWorkStub mUrl = new NetWorkBuilder();
		mActivityBaseBeanRequest = new GsonPostRequest<ActivityBaseBean>(
				"http://api.lamp-shop.example/api_v2/index.php/chosen_home", c,
				mUrl.getActivity(Utils.getUid(mContext), String.valueOf(page)), new Listener<ActivityBaseBean>() {
					@Override
					public void onResponse(ActivityBaseBean response) {
						
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								mPullDownView.notifyDidMore();
								// Entries are appended only when the page is non-empty; an empty
								// page turns auto-fetch off and shows a toast.
								if (response.getData().size() > 0) {
									mActivityBean.addAll(response.getData());
									mActivityAdapter.notifyDataSetChanged();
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
									Utils.toast(mContext, "没有更多");
								}
							} else {
								// On failure the entries already loaded stay on screen; only
								// auto-fetch and the footer are turned off and a toast is shown.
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
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mPullDownView.notifyDidMore();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mActivityBaseBeanRequest.setTag(TAG_ACTIVITYEREQUEST);
		mVolleyQueue.add(mActivityBaseBeanRequest);
	}

	@Override
	public void onDestroy() {
		// Both tags are cancelled so no callback touches the views after the fragment is gone.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUEST);
			mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUESTPRAISE);
		}
		// Must match the registration in onCreateView, since the receiver was registered on
		// mContext.
		unregister();
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		// On timeout the list is swapped for the retry panel, and pending requests are cancelled
		// so a late response cannot bring the list back.
		mPullDownView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUEST);
			mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUESTPRAISE);
		}
		
	}

	/************************************** 广播设置 ******************************************/
	/**注册一个广播 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Senders must use this exact action string and put the entry index in the "pos" extra.
		myIntentFilter.addAction("TAG_ACTIVITY_PRAISE");
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	/**取消注册广播 */
	public void unregister() {
		mContext.unregisterReceiver(mBroadcastReceiver);
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives 0; the range check keeps mActivityBean.get(pos) in getPraise
			// from getting an index outside the list, including when the list is empty.
			int pos = intent.getIntExtra("pos", 0);
			if (pos < 0 || pos >= mActivityBean.size()) {
				return;
			}
			getPraise(pos);
		}
	};
	
	private void getPraise(final int pos) {
		// With no login the user is sent to LoginActivity and no request is made.
		if (!Utils.getIsLogin(mContext)) {
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
		} else {
			startProgressDialog("正在请求");
			startTime();
			Class<ActivityPraiseBaseBean> c = ActivityPraiseBaseBean.class;
			NetWorkStub mUrl = new NetWorkBuilder();
			mActivityBaseBeanRequestPraise = new GsonPostRequest<ActivityPraiseBaseBean>(
					"http://api.lamp-shop.example/api_v2/index.php/chosen_home_praise", c, mUrl
							.getActivityPraise(Utils.getUid(mContext),
									mActivityBean.get(pos).getId()),
					new Listener<ActivityPraiseBaseBean>() {
						@Override
						public void onResponse(ActivityPraiseBaseBean response) {
							stopTime();
							stopProgressDialog();
							try {
								if (response.getResult() != null
										&& !response.getResult().equals("")
										&& response.getResult().equals("1")) {
									// Success flips the local state: praise "1" becomes "2" and
									// the count drops by one, e.g. "5" to "4"; any other praise
									// value becomes "1" and the count rises by one. A count that
									// is not a number leaves the count unchanged while the flag
									// still flips.
									if (mActivityBean.get(pos).getPraise() != null && mActivityBean.get(pos).getPraise().equals("1")) {
										mActivityBean.get(pos).setPraise("2");
										try {
											int no = Integer.valueOf(mActivityBean.get(pos).getPraiseNum());
											mActivityBean.get(pos).setPraiseNum(String.valueOf(no-1));
										} catch (Exception e) {
										}
									} else {
										mActivityBean.get(pos).setPraise("1");
										try {
											int no = Integer.valueOf(mActivityBean.get(pos).getPraiseNum());
											mActivityBean.get(pos).setPraiseNum(String.valueOf(no + 1));
										} catch (Exception e) {
										}
									}
									mActivityAdapter.notifyDataSetChanged();
								
								} else {
									Utils.toast(mContext, response.getMsg());
								}
							} catch (Exception e) {
								// The adapter is refreshed here too, because the entry may have
								// been changed before the exception.
								mActivityAdapter.notifyDataSetChanged();
								Utils.toast(mContext, "数据异常，请再试一次！");
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							stopProgressDialog();
							stopTime();
							MyVolleyError aMyVolleyError = new MyVolleyError();
							Utils.toast(mContext, aMyVolleyError.getError(error));
						}
					});
			// Tagged so onDestroy and onTimeFinsh can cancel this request.
			mActivityBaseBeanRequestPraise.setTag(TAG_ACTIVITYEREQUESTPRAISE);
			mVolleyQueue.add(mActivityBaseBeanRequestPraise);
		}
	}

}
