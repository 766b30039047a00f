/*
 * Runs a keyword goods search and shows the results in a pull-down list with paging, posting each
 * request through the shared Volley queue to the same search endpoint. A typed query (or the retry
 * button) goes through inintData, which also shows a progress dialog and starts the timeout timer.
 * A pull gesture goes through onRefresh, and scrolling to the end goes through onMore. All three
 * share searchStr, page and one backing list, and they tag every request alike so onDestroy and
 * the timeout can cancel whichever is in flight. When a first-page load fails or comes back empty,
 * the list is hidden and the retry panel shows the reason.
 */
package com.jalmetor.momagiclamp.activity.goods;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.adapter.GoodSearchAdapter;
import com.jalmetor.momagiclamp.bean.GoodSearchBaseBean;
import com.jalmetor.momagiclamp.bean.GoodSearchBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;

/**
 * Acts as its own timeout listener and pull-down listener, so the timer and the list call back
 * into this activity.
 */
public class GoodSearchActivity extends BaseActivity implements BaseActivity.TimeFinshListener,PullDownView.OnPullDownListener{
	private Context mContext;
	private HeadBar mHeadBar; 			// topbar
	private PullDownView mPullDownView;	
	private ListView mListView;
	private View againView;				//数据错误显示
	private Button againBtn;			//再次加载
	private TextView resultTv;			//显示错误信息
	private EditText searchEdt;
	
	private String searchStr;
	/**
	 * A response with at least this many items counts as a full page, so more may follow; for
	 * example, 10 items turns auto-fetch on and shows the footer, while 7 turns it off and hides
	 * it.
	 */
	private int itemcount = 10;			//一页请求的条目数
	/**
	 * Starts at 1. inintData and onRefresh reset it to 1, and onMore raises it before building its
	 * request; it is sent as a string.
	 */
	private int page = 1;				//当前列表翻页
	
	private GsonPostRequest<GoodSearchBaseBean> mGoodSearchBaseBeanRequest;
	private RequestQueue mVolleyQueue;	 // 请求队列	
	private GoodSearchAdapter mActivityGoodAdapter;
	/**
	 * The adapter holds this same list, so it is changed in place and then notified; assigning a
	 * new list here would leave the adapter showing the old one.
	 */
	private ArrayList<GoodSearchBean> mActivityGoodsBean; 
	/**
	 * Every request carries this tag so a single cancelAll call stops any pending search, refresh
	 * or more request.
	 */
	private final String TAG_ACTIVITYEREQUEST = "ACTIVITYSEARCHEREQUEST";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_search);
		mContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();		//请求队列
		// Must be registered before inintData calls startTime, or onTimeFinsh would have no
		// receiver.
		setTimeFinshListener(this);  					//设置超时链接监听
		inintView();
		inintAgainView();
	}

	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_message_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {	
			@Override
			public void onLeftButtonClicked(Button left) {
				finish();
			}	
		});
		
		searchEdt = (EditText) findViewById(R.id.search_edt);
		searchEdt.setOnKeyListener(onKey);
		
		mPullDownView = (PullDownView) findViewById(R.id.message_list);
		mPullDownView.setOnPullDownListener(this);
		
		mListView = mPullDownView.getListView();
		mPullDownView.setVisibility(View.VISIBLE);
		mPullDownView.addhead();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		
		mActivityGoodsBean = new ArrayList<GoodSearchBean>();
		mActivityGoodAdapter = new GoodSearchAdapter(mContext,mActivityGoodsBean);
		mListView.setAdapter(mActivityGoodAdapter);
		
		mPullDownView.setShowHeader();				//显示headerview		
		mPullDownView.setHideFooter();				//隐藏footerview
		// Auto-fetch stays off until a first load returns a full page.
		mPullDownView.enableAutoFetchMore(false, 1);
	}
	
	private void inintAgainView(){
		againView = findViewById(R.id.again_view);
		againView.setVisibility(View.GONE);			//隐藏错误信息显示view
		 
		resultTv = (TextView) findViewById(R.id.result_msg);
		againBtn = (Button) findViewById(R.id.again);
		againBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retries with whatever searchStr holds; it is only set when a search or enter key
				// reaches the text field.
				inintData();
			}
		});
	}
	
	View.OnKeyListener onKey = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Returning true consumes search and enter so the field does not act on them itself;
			// all other keys fall through.
			if (keyCode == KeyEvent.KEYCODE_SEARCH
					|| keyCode == KeyEvent.KEYCODE_ENTER) {

				// The query is captured only here, and refresh and paging reuse it.
				searchStr = searchEdt.getEditableText().toString();

				Utils.hideInput(mContext);
				inintData();
				// 处理事件
				return true;
			}
			return false;
		}
	};
	/* custom method
	 * -------------------------------------------------------------------
	 */
	private void inintData(){
		
		againView.setVisibility(View.GONE);
		page = 1;				
		startProgressDialog("加载数据中");
		// Only this path runs the timer and the dialog, and both callbacks below stop them before
		// touching the list.
		startTime();

		Class<GoodSearchBaseBean> c = GoodSearchBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mGoodSearchBaseBeanRequest = new GsonPostRequest<GoodSearchBaseBean>(
				"http://api.example/api_v2/index.php/chosen_product_search", c, stub.getGoodsSearch(searchStr,Utils.getUid(mContext),
						String.valueOf(page)), new Response.Listener<GoodSearchBaseBean>() {
					@Override
					public void onResponse(GoodSearchBaseBean response) {
						stopTime();
						stopProgressDialog();
						try{				
							// Success requires a result of exactly "1". A null result is checked
							// first so equals is never called on null, and any other value falls
							// to the branch that shows the server's message.
							if(response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")){
								// Ends both the more-loading and refresh states, since the user
								// may trigger a new search while either is active.
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								// A first page replaces the old results instead of appending; if
								// getData returns null, addAll throws and the catch shows the
								// data-error message.
								mActivityGoodsBean.clear();
								mActivityGoodsBean.addAll(response.getData());
								mActivityGoodAdapter.notifyDataSetChanged();
								// Non-empty: show the list and decide on paging; empty: hide the
								// list and show the no-data message in the retry panel.
								if(response.getData().size()>0){
									mPullDownView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									if(response.getData().size()>=itemcount){
										mPullDownView.enableAutoFetchMore(true, 1);
										mPullDownView.setShowFooter();
									}else{
										mPullDownView.enableAutoFetchMore(false, 1);
										mPullDownView.setHideFooter();
									}
								}else{
									mPullDownView.enableAutoFetchMore(false, 1);
									mPullDownView.setHideFooter();
									mPullDownView.setVisibility(View.GONE);
									resultTv.setText("亲，还没有数据哦~");
									againView.setVisibility(View.VISIBLE);
								}
							}else{							
								mPullDownView.RefreshComplete();
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
								mPullDownView.setVisibility(View.GONE);
								resultTv.setText(response.getMsg());
								againView.setVisibility(View.VISIBLE);
							}		
						}catch (Exception e) {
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
						stopProgressDialog();
						stopTime();
						mPullDownView.RefreshComplete();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						// Turns the Volley error into the text shown in the retry panel.
						MyVolleyError aMyVolleyError = new MyVolleyError();
						mPullDownView.setVisibility(View.GONE);
						resultTv.setText(aMyVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);
					}
				});
		mGoodSearchBaseBeanRequest.setTag(TAG_ACTIVITYEREQUEST);
		// Adding to the queue starts the request, and Volley delivers both callbacks on the main
		// thread.
		mVolleyQueue.add(mGoodSearchBaseBeanRequest);	
	}

	/* PullDownView method
	 * -------------------------------------------------------------------
	 */
	
	@Override
	public void onRefresh() {
		// Same request and handling as inintData but with no dialog and no timer; RefreshComplete
		// in each branch closes the pull header.
		againView.setVisibility(View.GONE);
		page = 1;
		
		Class<GoodSearchBaseBean> c = GoodSearchBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mGoodSearchBaseBeanRequest = new GsonPostRequest<GoodSearchBaseBean>(
				"http://api.example/api_v2/index.php/chosen_product_search", c, stub.getGoodsSearch(searchStr,Utils.getUid(mContext),
						String.valueOf(page)), new Response.Listener<GoodSearchBaseBean>() {
					@Override
					public void onResponse(GoodSearchBaseBean response) {
						try{				
							if(response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")){
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								mActivityGoodsBean.clear();
								mActivityGoodsBean.addAll(response.getData());
								mActivityGoodAdapter.notifyDataSetChanged();
								if(response.getData().size()>0){
									mPullDownView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									if(response.getData().size()>=itemcount){
										mPullDownView.enableAutoFetchMore(true, 1);
										mPullDownView.setShowFooter();
									}else{
										mPullDownView.enableAutoFetchMore(false, 1);
										mPullDownView.setHideFooter();
									}
								}else{
									mPullDownView.enableAutoFetchMore(false, 1);
									mPullDownView.setHideFooter();
									mPullDownView.setVisibility(View.GONE);
									resultTv.setText("亲，还没有数据哦~");
									againView.setVisibility(View.VISIBLE);
								}
							}else{							
								mPullDownView.RefreshComplete();
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
								mPullDownView.setVisibility(View.GONE);
								resultTv.setText(response.getMsg());
								againView.setVisibility(View.VISIBLE);
							}		
						}catch (Exception e) {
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
						MyVolleyError aMyVolleyError  = new MyVolleyError();
						mPullDownView.setVisibility(View.GONE);
						resultTv.setText(aMyVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);					
					}
				});
		mGoodSearchBaseBeanRequest.setTag(TAG_ACTIVITYEREQUEST);
		mVolleyQueue.add(mGoodSearchBaseBeanRequest);	
	}

	@Override
	public void onMore() {
		// Requests the page after the last one loaded; for example, after a full first page, page
		// goes from 1 to 2.
		page++;
		Class<GoodSearchBaseBean> c = GoodSearchBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mGoodSearchBaseBeanRequest = new GsonPostRequest<GoodSearchBaseBean>(
				"http://api.example/api_v2/index.php/chosen_product_search", c, stub.getGoodsSearch(searchStr,Utils.getUid(mContext),
						String.valueOf(page)), new Response.Listener<GoodSearchBaseBean>() {
					@Override
					public void onResponse(GoodSearchBaseBean response) {
						try{
							if(response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")){
								mPullDownView.notifyDidMore();
								// Results are appended after the current rows; an empty page turns
								// auto-fetch off and only shows a toast.
								if(response.getData().size()>0){
									mActivityGoodsBean.addAll(response.getData());
									mActivityGoodAdapter.notifyDataSetChanged();
									if(response.getData().size()>=itemcount){
										mPullDownView.enableAutoFetchMore(true, 1);
										mPullDownView.setShowFooter();
									}else{
										mPullDownView.enableAutoFetchMore(false, 1);
										mPullDownView.setHideFooter();
									}
								}else{
									mPullDownView.enableAutoFetchMore(false, 1);
									mPullDownView.setHideFooter();
									Utils.toast(mContext,"没有更多");
								}
							}else{
								// On failure the rows already loaded stay visible, and only a
								// toast reports the message.
								mPullDownView.notifyDidMore();
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
								Utils.toast(mContext,response.getMsg());
							}	
						}catch (Exception e) {
							// notifyDidMore runs in every branch so the footer leaves its loading
							// state whatever the outcome.
							mPullDownView.notifyDidMore();
							mPullDownView.enableAutoFetchMore(false, 1);
							mPullDownView.setHideFooter();
							Utils.showToast(mContext, "加载更多失败");
						}			
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mPullDownView.notifyDidMore();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						MyVolleyError aMyVolleyError  = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mGoodSearchBaseBeanRequest.setTag(TAG_ACTIVITYEREQUEST);
		mVolleyQueue.add(mGoodSearchBaseBeanRequest);
	}
	
	/* system method 
	 * -------------------------------------------------------------------
	 */
	
	@Override
	public void onDestroy() {
		if (mVolleyQueue != null) {
			// Cancels pending searches before teardown, so Volley does not deliver callbacks that
			// touch this activity's views afterwards.
			mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUEST);
		}
		super.onDestroy();
	}
	
	@Override
	public void onTimeFinsh() {
		// Called when the timer from inintData runs out. It shows the timeout message in the retry
		// panel, then cancels the tagged requests so a late response cannot overwrite it.
		mPullDownView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);		
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUEST);
		}
	}
}
