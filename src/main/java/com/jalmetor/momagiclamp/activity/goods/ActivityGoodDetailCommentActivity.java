/*
 * Shows a paged list of comments for one item whose id arrives as the "id" intent extra, loading
 * each page from a comment endpoint through a shared Volley queue. The first load and retry
 * (inintData), pull-down refresh (onRefresh) and load-more (onMore) each build a GsonPostRequest
 * for the current page, all with the same tag. Their listeners update the shared comment list,
 * adapter, pull-down view and retry panel. A full page of itemcount entries turns fetching more
 * on, and a short or empty page turns it off. Only the first load runs under BaseActivity's timer,
 * and a refresh broadcast reloads from page one.
 */
package com.jalmetor.momagiclamp.activity.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.adapter.ActivityGoodsDetailCommentAdapter;
import com.jalmetor.momagiclamp.bean.ActivityGoodsDetailCommentBaseBean;
import com.jalmetor.momagiclamp.bean.ActivityGoodsDetailCommentBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;

/**
 * The activity is its own listener for clicks, timer expiry and pull-down/load-more events, so
 * those callbacks below all share the same fields.
 */
public class ActivityGoodDetailCommentActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BaseActivity.TimeFinshListener, PullDownView.OnPullDownListener {

	/**
	 * Retry panel holding resultTv and againBtn. It is shown in place of the list whenever a load
	 * fails, times out, gets a non-success result or returns no comments.
	 */
	private View againView;
	private TextView resultTv;
	private Button againBtn;
	private HeadBar mHeadBar;
	private ImageView publishImg;
	private PullDownView mPullDownView;
	private ListView mListView;
	private ActivityGoodsDetailCommentAdapter mActivityGoodAdapter;
	/**
	 * Given to the adapter at construction. After that it is only cleared, refilled or appended in
	 * place, each time followed by notifyDataSetChanged.
	 */
	private ArrayList<ActivityGoodsDetailCommentBean> mActivityGoodsCommentBean;
	private Context mContext;
	/**
	 * Null if the launching intent has no "id" extra. It is passed as is to the request builder
	 * and to the publish screen.
	 */
	String id;
	// 页面子条目总数
	private int itemcount = 10;
	// 页面信息页数
	private int page = 1;

	private RequestQueue mVolleyQueue;
	/**
	 * Every request built here carries this tag, so cancelAll in onRefresh, onTimeFinsh and
	 * onDestroy drops whichever load is still pending.
	 */
	private final String TAG_ACTIVITYEREQUEST = "ACTIVITYCOMMENTEREQUEST";
	/**
	 * Holds only the most recently built request, because each load overwrites it.
	 */
	private GsonPostRequest<ActivityGoodsDetailCommentBaseBean> mActivityGoodsDetailCommentBaseBeanRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_goods_detail_comment);
		mContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		// Registers the timer callback before inintData calls startTime, so an expiry reaches
		// onTimeFinsh.
		setTimeFinshListener(this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");

		// The view setup must run before inintData, whose first line touches againView; with the
		// order swapped that field would still be null.
		inintView();
		inintAgainView();
		inintData();
		// Must be matched by the unregister call in onDestroy.
		registerBoradcastReceiver();
	}

	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_message_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
			@Override
			public void onLeftButtonClicked(Button LeftButton) {
				finish();
			}
		});
		publishImg = (ImageView) findViewById(R.id.publish_img);
		publishImg.setOnClickListener(this);
		mPullDownView = (PullDownView) findViewById(R.id.message_list);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);
		mPullDownView.setVisibility(View.VISIBLE);
		mPullDownView.addhead();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		// 得到数据集合
		mActivityGoodsCommentBean = new ArrayList<ActivityGoodsDetailCommentBean>();
		// 适配器
		mActivityGoodAdapter = new ActivityGoodsDetailCommentAdapter(mContext,
				mActivityGoodsCommentBean);
		mListView.setAdapter(mActivityGoodAdapter);
		// The header is shown and the footer hidden until the first page shows whether more pages
		// exist, so fetching more stays off until then.
		mPullDownView.setShowHeader();
		mPullDownView.setHideFooter();
		// 关闭自动刷新
		mPullDownView.enableAutoFetchMore(false, 1);
	}

	/**
	 * The retry button reruns the whole first load from page 1, with the progress dialog and the
	 * timer.
	 */
	private void inintAgainView() {
		againView = findViewById(R.id.again_view);
		againView.setVisibility(View.GONE);
		resultTv = (TextView) findViewById(R.id.result_msg);
		againBtn = (Button) findViewById(R.id.again);
		againBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				inintData();
			}

		});
	}

	/**
	 * Resets page to 1 and replaces, rather than extends, the list contents on success.
	 */
	private void inintData() {
		againView.setVisibility(View.GONE);
		page = 1;
		startProgressDialog("加载数据中");

		// If the timer expires before any reply, onTimeFinsh shows a timeout message and cancels
		// the request.
		startTime();

		Response.Listener<ActivityGoodsDetailCommentBaseBean> m = new Response.Listener<ActivityGoodsDetailCommentBaseBean>() {
			@Override
			public void onResponse(ActivityGoodsDetailCommentBaseBean response) {

				// The timer and dialog are stopped first for every reply, so a late expiry cannot
				// hide a list that has already loaded.
				stopTime();
				stopProgressDialog();
				try {
					// Only the result "1" counts as success; null is checked before equals. Any
					// other value, for example "0", takes the else branch and shows the server's
					// msg in the retry panel.
					if (response.getResult() != null
							&& !response.getResult().equals("")
							&& response.getResult().equals("1")) {
						mPullDownView.notifyDidMore();
						mPullDownView.RefreshComplete();
						mActivityGoodsCommentBean.clear();
						mActivityGoodsCommentBean.addAll(response.getData());
						mActivityGoodAdapter.notifyDataSetChanged();
						// With itemcount 10, a page of 10 turns fetching more on and shows the
						// footer. A page of 7 turns it off and hides the footer. A page of 0 hides
						// the list and shows the empty-data text.
						if (response.getData().size() > 0) {
							mPullDownView.setVisibility(View.VISIBLE);
							againView.setVisibility(View.GONE);
							if (response.getData().size() >= itemcount) {
								// 开启自动刷新
								mPullDownView.enableAutoFetchMore(true, 1);
								mPullDownView.setShowFooter();
							} else {
								// 关闭自动刷新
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
		};
		Class c = ActivityGoodsDetailCommentBaseBean.class;
		Response.ErrorListener e = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
				stopTime();
				mPullDownView.RefreshComplete();
				mPullDownView.enableAutoFetchMore(false, 1);
				mPullDownView.setHideFooter();
				// MyVolleyError turns the Volley failure into the text shown in the retry panel.
				MyVolleyError aMyVolleyError = new MyVolleyError();
				mPullDownView.setVisibility(View.GONE);
				resultTv.setText(aMyVolleyError.getError(error));
				againView.setVisibility(View.VISIBLE);
			}
		};
		// 网络请求定义
		mActivityGoodsDetailCommentBaseBeanRequest = new GsonPostRequest(
				"http://www.shop.example/api_v2/index.php/chosen_product_comment", c, new NetWorkBuilder()
						.getCommentList(Utils.getUid(mContext), id,
								String.valueOf(page)), m, e);
		// 网络请求加tag
		mActivityGoodsDetailCommentBaseBeanRequest
				.setTag(TAG_ACTIVITYEREQUEST);
		// 请求加进队列
		mVolleyQueue.add(mActivityGoodsDetailCommentBaseBeanRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Cancels any pending tagged request so an older reply cannot overwrite the refreshed list. It
	 * also stops the timer so the first load's timeout cannot fire during the refresh. No dialog
	 * or timer is started here, so onTimeFinsh never covers this request.
	 */
	public void onRefresh() {
		// 下拉刷新

		mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUEST);
		stopTime();
		againView.setVisibility(View.GONE);
		// 页面信息页数
		page = 1;

		Response.Listener<ActivityGoodsDetailCommentBaseBean> m = new Response.Listener<ActivityGoodsDetailCommentBaseBean>() {
			@Override
			public void onResponse(ActivityGoodsDetailCommentBaseBean response) {
				// Handles the reply like the first load, except that the dialog and timer are left
				// untouched.
				try {
					if (response.getResult() != null
							&& !response.getResult().equals("")
							&& response.getResult().equals("1")) {
						mPullDownView.notifyDidMore();
						mPullDownView.RefreshComplete();
						mActivityGoodsCommentBean.clear();
						mActivityGoodsCommentBean.addAll(response.getData());
						mActivityGoodAdapter.notifyDataSetChanged();
						if (response.getData().size() > 0) {
							mPullDownView.setVisibility(View.VISIBLE);
							againView.setVisibility(View.GONE);
							if (response.getData().size() >= itemcount) {
								// 开启自动刷新
								mPullDownView.enableAutoFetchMore(true, 1);
								mPullDownView.setShowFooter();
							} else {
								// 关闭自动刷新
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
		};
		Class c = ActivityGoodsDetailCommentBaseBean.class;
		Response.ErrorListener e = new Response.ErrorListener() {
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
		};
		// 网络请求定义
		mActivityGoodsDetailCommentBaseBeanRequest = new GsonPostRequest(
				"http://www.shop.example/api_v2/index.php/chosen_product_comment", c, new NetWorkBuilder()
						.getCommentList(Utils.getUid(mContext), id,
								String.valueOf(page)), m, e);
		// 网络请求加tag
		mActivityGoodsDetailCommentBaseBeanRequest
				.setTag(TAG_ACTIVITYEREQUEST);
		// 请求加进队列
		mVolleyQueue.add(mActivityGoodsDetailCommentBaseBeanRequest);
	}

	@Override
	public void onMore() {
		// The page is raised before the request is built, so it asks for the next page. For
		// example, after a first page of 10 items this sends page "2".
		page++;
		Response.Listener<ActivityGoodsDetailCommentBaseBean> m = new Response.Listener<ActivityGoodsDetailCommentBaseBean>() {
			@Override
			public void onResponse(ActivityGoodsDetailCommentBaseBean response) {
				// Errors here only toast and disable further fetches; the comments already loaded
				// stay visible, unlike in the first load.
				try {
					if (response.getResult() != null
							&& !response.getResult().equals("")
							&& response.getResult().equals("1")) {
						mPullDownView.notifyDidMore();
						// An empty page ends paging with a "no more" toast. A non-empty page is
						// appended after the existing comments instead of replacing them.
						if (response.getData().size() > 0) {
							mActivityGoodsCommentBean.addAll(response.getData());
							mActivityGoodAdapter.notifyDataSetChanged();
							if (response.getData().size() >= itemcount) {
								// 开启自动刷新
								mPullDownView.enableAutoFetchMore(true, 1);
								mPullDownView.setShowFooter();
							} else {
								// 关闭自动刷新
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
							}
						} else {
							mPullDownView.enableAutoFetchMore(false, 1);
							mPullDownView.setHideFooter();
							Utils.toast(mContext, "没有更多");
						}
					} else {
						// A non-"1" result shows the server's msg as a toast.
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
		};
		Class c = ActivityGoodsDetailCommentBaseBean.class;
		Response.ErrorListener e = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// notifyDidMore is called on failure too, so the pull-down view leaves its
				// loading-more state.
				mPullDownView.notifyDidMore();
				mPullDownView.enableAutoFetchMore(false, 1);
				mPullDownView.setHideFooter();
				MyVolleyError aMyVolleyError = new MyVolleyError();
				Utils.toast(mContext, aMyVolleyError.getError(error));
			}
		};
		// 网络请求定义
		mActivityGoodsDetailCommentBaseBeanRequest = new GsonPostRequest(
				"http://www.shop.example/api_v2/index.php/chosen_product_comment", c, new NetWorkBuilder()
						.getCommentList(Utils.getUid(mContext), id,
								String.valueOf(page)), m, e);
		// 网络请求加tag
		mActivityGoodsDetailCommentBaseBeanRequest
				.setTag(TAG_ACTIVITYEREQUEST);
		// 请求加进队列
		mVolleyQueue.add(mActivityGoodsDetailCommentBaseBeanRequest);
	}



	@Override
	public void onDestroy() {
		// Pending requests are cancelled so their listeners do not touch views of a destroyed
		// activity. The receiver is then released before super.onDestroy.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUEST);
		}
		unregister();
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		// Runs only through the timer started in inintData. It swaps the list for a timeout
		// message and cancels the tagged request so its reply is not delivered afterwards.
		mPullDownView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUEST);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_img:

			Intent intent = new Intent();
			// Opens the publish screen for the same id. Any broadcast with the refresh action,
			// whatever sends it, makes the receiver below reload this list.
			intent.setClass(mContext, ActivityGoodsCommentPublishActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	/**
	 * Reloads from page 1, with dialog and timer, on any intent matching the registered filter.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			inintData();
		}
	};

	/**
	 * The receiver is registered on this activity's own context for the single action
	 * "TAG_DETAIL_COMMENT_REFRESH".
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("TAG_DETAIL_COMMENT_REFRESH");
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public void unregister() {
		// Android throws IllegalArgumentException if the receiver is not registered, so this
		// relies on the single registration made in onCreate.
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

}
