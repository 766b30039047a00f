/*
 * Shows a paged list of shop goods fetched with Volley. The list is filtered by the keyword and
 * type passed in the launching Intent and ordered by one of three sort tabs. onCreate reads the
 * extras, wires the views and calls inintData, which loads page 1 behind a progress dialog and
 * timer; onRefresh reloads page 1 without them, and onMore appends the next page. All three share
 * mShopBean, which the adapter displays, the page and sort counters, and one request tag, so
 * onDestroy and onTimeFinsh can cancel whatever is in flight. Failures hide the list and show
 * againView, whose button reruns inintData.
 */
package com.jalmetor.momagiclamp.activity.goods;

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
import com.jalmetor.momagiclamp.adapter.ShopAdapter;
import com.jalmetor.momagiclamp.bean.ShopBaseBean;
import com.jalmetor.momagiclamp.bean.ShopBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;

public class ShopListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		BaseActivity.TimeFinshListener, PullDownView.OnPullDownListener {

	private Context mContext;
	/**
	 * Header title; getStringExtra returns null when the extra is absent, so this can end up null
	 * despite the empty default.
	 */
	private String cernterTv = "";
	private String type;
	private PullDownView mPullDownView;
	private ListView mListView;
	/**
	 * The same list instance is handed to ShopAdapter, so every clear/addAll here must be followed
	 * by notifyDataSetChanged for the screen to match.
	 */
	private ArrayList<ShopBean> mShopBean;
	/**
	 * Sort code sent with each request; only 1, 2 or 3 are set, by the three tab buttons.
	 */
	private int sort = 1;
	/**
	 * Threshold for assuming another page exists: a page returning at least this many rows (e.g.
	 * 10) enables fetch-more, while fewer (e.g. 7) disables it.
	 */
	private int itemcount = 10;
	/**
	 * Page number sent to the server; reset to 1 by inintData and onRefresh, incremented by onMore
	 * before its request is built.
	 */
	private int page = 1;
	private ShopAdapter mShopAdapter;
	private View viewRl1;
	private View viewRl2;
	private View viewRl3;
	private TextView viewTV1;
	private TextView viewTV2;
	private TextView viewTV3;
	private View viewLine1;
	private View viewLine2;
	private View viewLine3;
	private HeadBar mHeadBar;
	/**
	 * Stays empty unless the Intent carries a keyword extra, so a plain category listing sends an
	 * empty keyword.
	 */
	private String keyword="";
	private RequestQueue mVolleyQueue;
	/**
	 * Holds only the most recently built request; earlier ones are still reachable for
	 * cancellation through the shared tag.
	 */
	private GsonGetRequest<ShopBaseBean> mShopBaseBeanRequest;
	/**
	 * Every list request is tagged with this, which lets cancelAll in onDestroy and onTimeFinsh
	 * drop them together.
	 */
	private final String TAG_SHOPLISTREQUEST = "SHOPLISTREQUEST";
	private View againView;
	private TextView resultTv;
	private Button againBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplist);
		mContext = this;
		if (getIntent() != null) {
			this.cernterTv = getIntent().getStringExtra("cerntertv");
			this.type = getIntent().getStringExtra("type");
			if(getIntent().hasExtra("keyword")){
				this.keyword = getIntent().getStringExtra("keyword");
			}
		}
		// The queue must exist before inintData runs at the end of onCreate, since that call
		// enqueues the first request.
		mVolleyQueue = MyVolley.getRequestQueue();
		// Registers this activity so the BaseActivity timer started in inintData reports back
		// through onTimeFinsh.
		setTimeFinshListener(this);
		inintView();
		inintAgainView();
		inintData();
	}
	
	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_shoplist_headbar);
		mHeadBar.setCenterTextText(cernterTv);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button button) {
				finish();
			}
		});
		viewRl1 = findViewById(R.id.shop_list_btn1);
		viewRl1.setOnClickListener(this);
		viewTV1 = (TextView) findViewById(R.id.shop_listtv1);
		viewLine1 = findViewById(R.id.btn_line1);
		viewRl2 = findViewById(R.id.shop_list_btn2);
		viewRl2.setOnClickListener(this);
		viewTV2 = (TextView) findViewById(R.id.shop_listtv2);
		viewLine2 = findViewById(R.id.btn_line2);
		viewRl3 = findViewById(R.id.shop_list_btn3);
		viewRl3.setOnClickListener(this);
		viewTV3 = (TextView) findViewById(R.id.shop_listtv3);
		viewLine3 = findViewById(R.id.btn_line3);

		mPullDownView = (PullDownView) findViewById(R.id.shop_list);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);
		mPullDownView.setVisibility(View.VISIBLE);
		// Adds a head row to the list; onItemClick subtracts one from the position to skip it.
		mPullDownView.addhead();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		mShopBean = new ArrayList<ShopBean>();
		mShopAdapter = new ShopAdapter(mContext, mShopBean);
		mListView.setAdapter(mShopAdapter);

		mPullDownView.setShowHeader();
		mPullDownView.setHideFooter();
		// Fetch-more stays off until a first page proves there may be more.
		mPullDownView.enableAutoFetchMore(false, 1);
	}

	
	/**
	 * Sets up the retry panel, hidden at first; its button calls inintData again, which restarts
	 * from page 1.
	 */
	private void inintAgainView(){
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
	 * Full reload from page 1 with the current keyword, type and sort. The progress dialog and
	 * timer started here are stopped in both the success and error callbacks.
	 */
	private void inintData() {
		againView.setVisibility(View.GONE);
		page = 1;
		startProgressDialog("加载数据中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mShopBaseBeanRequest = new GsonGetRequest<ShopBaseBean>(
				stub.getShopListBuilder(keyword ,type, Integer.toString(page),
						Integer.toString(sort)), ShopBaseBean.class, null,
				new Response.Listener<ShopBaseBean>() {

					@Override
					public void onResponse(ShopBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							// Only a result of exactly "1" counts as success; any other value
							// hides the list and shows the server's msg text in the retry panel.
							if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								// Replaces rather than appends, since this is page 1.
								mShopBean.clear();
								mShopBean.addAll(response.getData());
								mShopAdapter.notifyDataSetChanged();
								if (response.getData().size() > 0) {
									mPullDownView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									if (response.getData().size() >= itemcount) {
										mPullDownView.enableAutoFetchMore(true,1);
										mPullDownView.setShowFooter();
									} else {
										mPullDownView.enableAutoFetchMore(false,1);
										mPullDownView.setHideFooter();
									}
								} else {
									mPullDownView.enableAutoFetchMore(false,1);
									mPullDownView.setHideFooter();
									// An empty successful page hides the list and shows the retry
									// panel with an empty-data message instead of a blank screen.
									mPullDownView.setVisibility(View.GONE);
									resultTv.setText("亲，还没有数据哦~");
									againView.setVisibility(View.VISIBLE);
								}
							} else {
								mPullDownView.RefreshComplete();
								mPullDownView.enableAutoFetchMore(false,1);
								mPullDownView.setHideFooter();
								mPullDownView.setVisibility(View.GONE);
								resultTv.setText(response.getMsg());
								againView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							mPullDownView.RefreshComplete();
							mPullDownView.enableAutoFetchMore(false,1);
							mPullDownView.setHideFooter();
							mPullDownView.setVisibility(View.GONE);
							resultTv.setText("数据异常，请再试一次！");
							againView.setVisibility(View.VISIBLE);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						stopProgressDialog();
						stopTime();
						mPullDownView.RefreshComplete();
						mPullDownView.enableAutoFetchMore(false,1);
						mPullDownView.setHideFooter();
						// MyVolleyError turns the Volley error into the text shown in the retry
						// panel.
						MyVolleyError myVolleyError = new MyVolleyError();
						mPullDownView.setVisibility(View.GONE);
						resultTv.setText(myVolleyError.getError(arg0));
						againView.setVisibility(View.VISIBLE);
					}
				});
		mShopBaseBeanRequest.setTag(TAG_SHOPLISTREQUEST);
		mVolleyQueue.add(mShopBaseBeanRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Because of the head row, list position 1 maps to mShopBean.get(0).
		intent.putExtra("shopid", mShopBean.get(position - 1).getProduct_id());
		intent.setClass(mContext, ShopDetailAcitivityNew.class);
		startActivity(intent);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		againView.setVisibility(View.GONE);
		page = 1;
		NetWorkStub stub = new NetWorkBuilder();
		mShopBaseBeanRequest = new GsonGetRequest<ShopBaseBean>(
				stub.getShopListBuilder(keyword ,type,  Integer.toString(page),
						Integer.toString(sort)), ShopBaseBean.class, null,
				new Response.Listener<ShopBaseBean>() {

					@Override
					public void onResponse(ShopBaseBean response) {
						try {
							if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								mShopBean.clear();
								mShopBean.addAll(response.getData());
								mShopAdapter.notifyDataSetChanged();
								if (response.getData().size() > 0) {
									mPullDownView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									if (response.getData().size() >= itemcount) {
										mPullDownView.enableAutoFetchMore(true,1);
										mPullDownView.setShowFooter();
									} else {
										mPullDownView.enableAutoFetchMore(false,1);
										mPullDownView.setHideFooter();
									}
								} else {
									mPullDownView.enableAutoFetchMore(false,1);
									mPullDownView.setHideFooter();
									mPullDownView.setVisibility(View.GONE);
									resultTv.setText("亲，还没有数据哦~");
									againView.setVisibility(View.VISIBLE);
								}
							} else {
								mPullDownView.RefreshComplete();
								mPullDownView.enableAutoFetchMore(false,1);
								mPullDownView.setHideFooter();
								mPullDownView.setVisibility(View.GONE);
								resultTv.setText(response.getMsg());
								againView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							mPullDownView.RefreshComplete();
							mPullDownView.enableAutoFetchMore(false,1);
							mPullDownView.setHideFooter();
							mPullDownView.setVisibility(View.GONE);
							resultTv.setText("数据异常，请再试一次！");
							againView.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mPullDownView.RefreshComplete();
						mPullDownView.enableAutoFetchMore(false,1);
						mPullDownView.setHideFooter();
						MyVolleyError myVolleyError = new MyVolleyError();
						mPullDownView.setVisibility(View.GONE);
						resultTv.setText(myVolleyError.getError(arg0));
						againView.setVisibility(View.VISIBLE);
					}
				});
		mShopBaseBeanRequest.setTag(TAG_SHOPLISTREQUEST);
		mVolleyQueue.add(mShopBaseBeanRequest);
	}

	// 加载更多
	@Override
	public void onMore() {
		page++;
		NetWorkStub stub = new NetWorkBuilder();
		mShopBaseBeanRequest = new GsonGetRequest<ShopBaseBean>(
				stub.getShopListBuilder(keyword ,type,  Integer.toString(page),
						Integer.toString(sort)), ShopBaseBean.class, null,
				new Response.Listener<ShopBaseBean>() {

					@Override
					public void onResponse(ShopBaseBean response) {
						try {
							if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
								mPullDownView.notifyDidMore();
								// An empty page means the end of the data: fetch-more is disabled
								// and a toast tells the user.
								if (response.getData().size() > 0) {
									// Appends rather than clearing, so earlier pages stay in the
									// adapter.
									mShopBean.addAll(response.getData());
									mShopAdapter.notifyDataSetChanged();
									if (response.getData().size() >= itemcount) {
										mPullDownView.enableAutoFetchMore(true,1);
										mPullDownView.setShowFooter();
									} else {
										mPullDownView.enableAutoFetchMore(false,1);
										mPullDownView.setHideFooter();
									}
								} else {
									mPullDownView.enableAutoFetchMore(false,1);
									mPullDownView.setHideFooter();
									Utils.toast(mContext, "没有更多");
								}
							} else {
								// notifyDidMore is called on every path, including errors, so the
								// pull-down view leaves its loading state.
								mPullDownView.notifyDidMore();
								mPullDownView.enableAutoFetchMore(false,1);
								mPullDownView.setHideFooter();
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
							mPullDownView.notifyDidMore();
							mPullDownView.enableAutoFetchMore(false,1);
							mPullDownView.setHideFooter();
							Utils.showToast(mContext, "加载更多失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mPullDownView.notifyDidMore();
						mPullDownView.enableAutoFetchMore(false,1);
						mPullDownView.setHideFooter();
						MyVolleyError myVolleyError = new MyVolleyError();
						Utils.toast(mContext, myVolleyError.getError(arg0));
					}
				});
		mShopBaseBeanRequest.setTag(TAG_SHOPLISTREQUEST);
		mVolleyQueue.add(mShopBaseBeanRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_list_btn1:
			sort = 1;
			notifyTypeView();
			break;
		case R.id.shop_list_btn2:
			sort = 2;
			notifyTypeView();
			break;
		case R.id.shop_list_btn3:
			sort = 3;
			notifyTypeView();
			break;

		default:
			break;
		}
	}

	/**
	 * Highlights the chosen tab's text and shows its underline while dimming the other two. It
	 * then empties the list and reloads page 1 with the new sort.
	 */
	private void notifyTypeView() {
		switch (sort) {
		case 1:
			viewTV1.setTextColor(getResources().getColor(R.color.login_btn));
			viewLine1.setVisibility(View.VISIBLE);
			viewTV2.setTextColor(getResources().getColor(
					R.color.shop_detail_pingjiatitle));
			viewLine2.setVisibility(View.GONE);
			viewTV3.setTextColor(getResources().getColor(
					R.color.shop_detail_pingjiatitle));
			viewLine3.setVisibility(View.GONE);
			break;
		case 2:
			viewTV1.setTextColor(getResources().getColor(
					R.color.shop_detail_pingjiatitle));
			viewLine1.setVisibility(View.GONE);
			viewTV2.setTextColor(getResources().getColor(R.color.login_btn));
			viewLine2.setVisibility(View.VISIBLE);
			viewTV3.setTextColor(getResources().getColor(
					R.color.shop_detail_pingjiatitle));
			viewLine3.setVisibility(View.GONE);
			break;
		case 3:
			viewTV1.setTextColor(getResources().getColor(
					R.color.shop_detail_pingjiatitle));
			viewLine1.setVisibility(View.GONE);
			viewTV2.setTextColor(getResources().getColor(
					R.color.shop_detail_pingjiatitle));
			viewLine2.setVisibility(View.GONE);
			viewTV3.setTextColor(getResources().getColor(R.color.login_btn));
			viewLine3.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		// Clearing first means stale rows from the old sort are not shown while the new request is
		// pending.
		mShopBean.clear();
		mShopAdapter.notifyDataSetChanged();
		inintData();
	}

	@Override
	public void onDestroy() {
		// Cancelling by tag keeps late responses from updating views of a destroyed activity.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_SHOPLISTREQUEST);
		}
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		mPullDownView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_SHOPLISTREQUEST);
		}
	}
	
}
