/*
 * Shows the user's coupons in a pull-to-refresh list and lets the user redeem a code typed into an
 * input box. inintData posts a tagged Volley request. On result "1" it fills the shared coupon
 * list. Otherwise it hides the list and shows the retry view with a message. A successful redeem
 * request calls inintData again, so the list is reloaded after each accepted code. Both requests
 * start the base class timer; when the timer fires, onTimeFinsh cancels both by tag, and onDestroy
 * cancels them the same way.
 */
package com.jalmetor.momagiclamp.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity.TimeFinshListener;
import com.jalmetor.momagiclamp.activity.other.WebViewActivity;
import com.jalmetor.momagiclamp.adapter.CouponAdapter;
import com.jalmetor.momagiclamp.bean.CouponBaseBean;
import com.jalmetor.momagiclamp.bean.CouponBean;
import com.jalmetor.momagiclamp.bean.DuihuanCodeBaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.HeadBar.LeftButtonClickListener;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity implements OnClickListener, OnItemClickListener, TimeFinshListener,
		PullDownView.OnPullDownListener {
	private Context sContext;
	private HeadBar sHeadBar;
	private ListView mListView;
	private PullDownView mPullDownView;
	private List<CouponBean> sCouponBeans;
	private CouponAdapter sCouponAdapter;
	private EditText duihuanEdt;
	private TextView duihuanTv;
	/**
	 * Read from the input box on each redeem click and sent with the user id as the redeem
	 * request's parameters.
	 */
	private String duihuanCode;
	
	// 再次请求布局
	private View againView;
	/**
	 * Message line inside the retry view; it is filled with the server msg, a parse-failure text,
	 * a network error text or the timeout text.
	 */
	private TextView resultTv;
	private Button againBtn;
	private View layout_help;

	private RequestQueue mVolleyQueue;
	private GsonPostRequest<CouponBaseBean> mCouponBaseBeanRequest;
	/**
	 * Shared by the list request and by the cancelAll calls in onTimeFinsh and onDestroy, so the
	 * value must stay the same in all three places.
	 */
	private final String TAG_COUPON = "TAG_COUPON";

	private GsonPostRequest<DuihuanCodeBaseBean> mCouponBaseBeanRequestDuihuan;
	private final String TAG_COUPON_DUIHUAN = "TAG_COUPON_DUIHUAN";
	
	/**
	 * Help page address handed to WebViewActivity. It stays empty until a load returns at least
	 * one coupon, and then it is taken from the first coupon.
	 */
	private String url = "";
	/**
	 * Records which request ran last: 1 for the list load, 2 for redeem. onTimeFinsh swaps the
	 * list for the retry view only when this is 1, so a redeem timeout leaves the list on screen.
	 */
	int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		sContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();

		// Registered before init(), because init() starts the first load and its timer.
		this.setTimeFinshListener(this);

		init();

		// init() has already queued the first request, but againView and resultTv are only looked
		// up here. Volley posts its callbacks to the main thread after onCreate returns, so these
		// views are set before any callback reads them.
		inintAgainView();
	}

	private void init() {
		sHeadBar = (HeadBar) findViewById(R.id.rlayout_coupon_headbar);

		sHeadBar.setOnLeftButtonClickListener(new LeftButtonClickListener() {
			@Override
			public void onLeftButtonClicked(Button button) {
				finish();
			}
		});
		
		layout_help = findViewById(R.id.layout_help);
		layout_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();	
				intent.putExtra("url", url);
				intent.putExtra("title", "帮助");
				intent.setClass(sContext, WebViewActivity.class);
				CouponActivity.this.startActivity(intent);
			}
		});

		duihuanEdt = (EditText) findViewById(R.id.duihuan_edt);
		duihuanTv = (TextView) findViewById(R.id.duihuan_tv);
		duihuanTv.setOnClickListener(this);

		sCouponBeans = new ArrayList<CouponBean>();
		mPullDownView = (PullDownView) findViewById(R.id.coupon_lv);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mPullDownView.addhead();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		sCouponAdapter = new CouponAdapter(sContext, sCouponBeans);
		mListView.setAdapter(sCouponAdapter);

		mPullDownView.setShowHeader();
		mPullDownView.setHideFooter();
		// Auto fetch-more is off and onMore does nothing, so pull-down refresh is the only way the
		// list reloads.
		mPullDownView.enableAutoFetchMore(false, 1);
		mListView.setOnItemClickListener(this);

		inintData();
	}

	private void inintData() {
		type = 1;
		startProgressDialog("数据加载中");
		startTime();
		Class<CouponBaseBean> beanClass = CouponBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mCouponBaseBeanRequest = new GsonPostRequest<CouponBaseBean>("http://www.app.example/api_v2/index.php/my_coupon", beanClass,
				stub.getCoupon(Utils.getUid(sContext)), new Response.Listener<CouponBaseBean>() {
					@Override
					public void onResponse(CouponBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							// Only the exact string "1" counts as success. The null check comes
							// first so a missing result falls to the server-message branch instead
							// of throwing.
							if (response.getResult() != null && !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								// Both completion calls reset the pull-down state before the
								// branch on data size, so the spinner stops even when the list is
								// empty.
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								if (response.getData().size() > 0) {
									mPullDownView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									// Clearing before addAll makes a refresh replace the rows
									// rather than append them. The adapter was built on this same
									// list object, so notifyDataSetChanged is enough to redraw.
									sCouponBeans.clear();
									sCouponBeans.addAll(response.getData());
									sCouponAdapter.notifyDataSetChanged();
									
									// This only runs when size() > 0, so get(0) always exists
									// here.
									url = sCouponBeans.get(0).getHelp_url();
								} else {
									mPullDownView.setVisibility(View.GONE);
									resultTv.setText("亲，还没有数据哦~");
									againView.setVisibility(View.VISIBLE);
								}
							} else {
								mPullDownView.RefreshComplete();
								mPullDownView.setVisibility(View.GONE);
								resultTv.setText(response.getMsg());
								againView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							mPullDownView.RefreshComplete();
							mPullDownView.setVisibility(View.GONE);
							resultTv.setText("数据异常，请再试一次！");
							againView.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopTime();
						stopProgressDialog();
						mPullDownView.RefreshComplete();
						mPullDownView.setVisibility(View.GONE);
						MyVolleyError myVolleyError = new MyVolleyError();
						// MyVolleyError turns the Volley error into the text shown in the retry
						// view.
						resultTv.setText(myVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);
					}
				});
		mCouponBaseBeanRequest.setTag(TAG_COUPON);
		mVolleyQueue.add(mCouponBaseBeanRequest);
	}

	/**
	 * 初始化再次请求布局
	 */
	private void inintAgainView() {
		againView = findViewById(R.id.again_view);
		againView.setVisibility(View.GONE);
		resultTv = (TextView) findViewById(R.id.result_msg);
		againBtn = (Button) findViewById(R.id.again);
		againBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reruns the full load, including the progress dialog and the timer.
				inintData();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh() {
		inintData();
	}

	@Override
	public void onMore() {

	}

	@Override
	public void onTimeFinsh() {
		// The text is set for both request types, but it is only visible when type is 1 and the
		// retry view is shown.
		resultTv.setText("网络连接超时，请再试一次！");
		if (type == 1) {
			mPullDownView.setVisibility(View.GONE);
			againView.setVisibility(View.VISIBLE);
		}
		if (mVolleyQueue != null) {
			// Cancelling by tag stops Volley from delivering a late response to the listeners
			// after the timeout message is already on screen.
			mVolleyQueue.cancelAll(TAG_COUPON);
			mVolleyQueue.cancelAll(TAG_COUPON_DUIHUAN);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.duihuan_tv:
			Utils.hideInput(sContext);
			duihuanCode = duihuanEdt.getEditableText().toString();
			// toString() on the editable does not return null, so the length check is the real
			// test. Empty input shows a toast and sends no request.
			if (duihuanCode != null && duihuanCode.length() > 0) {
				getDuihuanRequest();
			} else {
				Utils.showToast(sContext, "请输入兑换码！");
			}
			break;

		default:
			break;
		}
	}

	private void getDuihuanRequest() {
		// Marks a redeem request so that a timeout keeps the list visible.
		type = 2;
		startProgressDialog("正在请求");
		startTime();
		Class<DuihuanCodeBaseBean> beanClass = DuihuanCodeBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mCouponBaseBeanRequestDuihuan = new GsonPostRequest<DuihuanCodeBaseBean>("http://www.app.example/api_v2/index.php/chosen_home_redeemcode", beanClass,
				stub.getDuihuanCode(Utils.getUid(sContext), duihuanCode),
				new Response.Listener<DuihuanCodeBaseBean>() {
					@Override
					public void onResponse(DuihuanCodeBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							// On "1" the list reloads through inintData, which resets type to 1
							// and starts a new dialog and timer. Any other result only shows the
							// server msg as a toast.
							if (response.getResult() != null && !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								// 刷新页面
								inintData();
							} else {
								Utils.showToast(sContext, response.getMsg());
							}
						} catch (Exception e) {
							// A failure while handling the redeem response replaces the list with
							// the retry view, the same way a failed load does.
							mPullDownView.RefreshComplete();
							mPullDownView.setVisibility(View.GONE);
							resultTv.setText("数据异常，请再试一次！");
							againView.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopTime();
						stopProgressDialog();
						MyVolleyError myVolleyError = new MyVolleyError();
						// Network errors on redeem only show a toast, and the coupon list stays as
						// it was.
						Utils.showToast(sContext, myVolleyError.getError(error));
					}
				});
		mCouponBaseBeanRequestDuihuan.setTag(TAG_COUPON_DUIHUAN);
		mVolleyQueue.add(mCouponBaseBeanRequestDuihuan);
	}

	@Override
	protected void onDestroy() {
		// Both tags are cancelled before super.onDestroy(), so no pending response reaches views
		// of a destroyed activity.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_COUPON);
			mVolleyQueue.cancelAll(TAG_COUPON_DUIHUAN);
		}
		super.onDestroy();
	}
}
