/*
 * Shows a paged list of shaidan entries for the product id passed in the "id" extra, using a
 * pull-down list with refresh and load-more. inintData, onRefresh and onMore each build a GET
 * request for the current page; the first two reset page to 1 and replace the list, while onMore
 * increments page and appends. A returned page of itemcount (10) or more entries turns on auto
 * fetch-more and the footer, and a shorter page turns them off. On the first page, empty results,
 * non-"1" results, exceptions and network errors hide the list and show againView, whose button
 * reruns inintData. Only inintData uses the progress dialog and the BaseActivity timer, whose
 * onTimeFinsh callback cancels tagged requests.
 */
package com.jalmetor.momagiclamp.activity.more;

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
import com.jalmetor.momagiclamp.adapter.ShaiDanAdapter;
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

/**
 * Receives pull-to-refresh and load-more events from PullDownView and the time-finish callback
 * from BaseActivity.
 */
public class ShanDanActivity extends BaseActivity implements BaseActivity.TimeFinshListener, PullDownView.OnPullDownListener{

	private HeadBar mHeadBar;
	private Context mContext;
	
	/**********数据********/
	private ArrayList<MyPingJiaBean> mMyPingJiaBean;
	//当前页码
	private int page = 1;
	//每页条目数
	private int itemcount = 10;  
	
    /**************下拉刷新***************/
	private PullDownView mPullDownView;
	private ListView mListView;
	private ShaiDanAdapter mMyPingJiaAdapter;
	
	//控件
	private View againView;
	private Button againBtn;
	private TextView resultTv;
	
	/*******************************/
	/*********Volley请求变量*********/
	/*******************************/
	//请求队列
	private RequestQueue mVolleyQueue;
	//获得晒单列表
	private GsonGetRequest<MyPingJiaBaseBean> mMyPingJiaBaseBeanRequest;

	
	/******************************/
	/******Tag标签************/
	/******************************/
	private final String TAG_SHANDANREQUEST = "SHANDANREQUEST";
	
	/**
	 * getStringExtra returns null when the extra is absent, so this may be null rather than empty
	 * after onCreate.
	 */
	private String productid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shandan);
		mContext = this;
		productid = getIntent().getStringExtra("id");
		//初始化网络获取Volley队列
		mVolleyQueue = MyVolley.getRequestQueue();
		// Registers this activity for onTimeFinsh; it must come before inintData, which calls
		// startTime.
		setTimeFinshListener(this);
		// Views are set up before inintData, which reads againView, mPullDownView and the adapter
		// list.
		inintView();
		inintAgainView();
		inintData();
	}

	/**
	 * 初始化控件
	 */
	private void inintView(){
		
		/*******头部********/
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_shandan_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
			
			@Override
			public void onLeftButtonClicked(Button LeftButton) {
				finish();
			}
		});
		
		/*******下拉刷新********/
		mPullDownView = (PullDownView) findViewById(R.id.shandan_list);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		//点击条目
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		mPullDownView.setVisibility(View.VISIBLE);
		mPullDownView.addhead();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		// The adapter wraps this same list, which is later cleared and refilled in place, so
		// notifyDataSetChanged is enough to redraw.
		mMyPingJiaBean = new ArrayList<MyPingJiaBean>();
		mMyPingJiaAdapter = new ShaiDanAdapter(mContext, mMyPingJiaBean);
		mListView.setAdapter(mMyPingJiaAdapter);
		mPullDownView.setShowHeader();
		mPullDownView.setHideFooter();
		// Load-more stays off until a first page comes back full.
		mPullDownView.enableAutoFetchMore(false, 1);
	}
	
	/**
	 * 初始化异常处理
	 */
	private void inintAgainView(){
		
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
	
	/**
	 * Initial load and retry: hides the error view, opens the progress dialog and starts the
	 * BaseActivity timer; every response and error path calls stopTime and stopProgressDialog.
	 */
	private void inintData(){
		againView.setVisibility(View.GONE);
		page = 1;
		startProgressDialog("加载数据中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		//初始化网络请求
		mMyPingJiaBaseBeanRequest = 
				new GsonGetRequest<MyPingJiaBaseBean>(stub.getShaiDanListBuilder(productid, Integer.toString(page)),
						MyPingJiaBaseBean.class,
						null,
						new Response.Listener<MyPingJiaBaseBean>() {

					@Override
					public void onResponse(MyPingJiaBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							if (response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")) {
								// notifyDidMore and RefreshComplete end any pull state in the view
								// before the rows are replaced.
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								mMyPingJiaBean.clear();
								mMyPingJiaBean.addAll(response.getData());
								mMyPingJiaAdapter.notifyDataSetChanged();
								// Example: 10 rows returned, and 10 >= itemcount, so the footer
								// shows and scrolling can fetch page 2; 7 rows means the last
								// page, so the footer is hidden.
								if (response.getData().size()>0) {
									mPullDownView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									//如果返回条目大于等于每页条目数则可以继续加载更多
									if (response.getData().size()>=itemcount) {
										mPullDownView.enableAutoFetchMore(true, 1);
										mPullDownView.setShowFooter();
									}else{
										//否则禁止加载更多
										mPullDownView.enableAutoFetchMore(false, 1);
										mPullDownView.setHideFooter();
									}
								}else{
									mPullDownView.enableAutoFetchMore(false, 1);
									mPullDownView.setHideFooter();
									mPullDownView.setVisibility(View.GONE);
									// A successful but empty first page reuses the error view with
									// its retry button to show the empty message.
									resultTv.setText("您还没有晒单呢！");
									againView.setVisibility(View.VISIBLE);
								}
								
							}else 
							{
								mPullDownView.RefreshComplete();
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
								mPullDownView.setVisibility(View.GONE);
								resultTv.setText(response.getMsg());
								againView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							// Any exception while reading the response ends up here and is shown
							// as a data error with the retry view.
							mPullDownView.RefreshComplete();
							mPullDownView.enableAutoFetchMore(false, 1);
							mPullDownView.setHideFooter();
							mPullDownView.setVisibility(View.GONE);
							resultTv.setText("数据异常，请再试一次！");
							againView.setVisibility(View.VISIBLE);
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and parse errors clear the same pull state as a failed response
						// and show the text from MyVolleyError.
						stopProgressDialog();
						stopTime();
						mPullDownView.RefreshComplete();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						MyVolleyError myVolleyError = new MyVolleyError();
						mPullDownView.setVisibility(View.GONE);
						resultTv.setText(myVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);
					}
				});
		//绑定Tag
		mMyPingJiaBaseBeanRequest.setTag(TAG_SHANDANREQUEST);
		//加入请求队列
		mVolleyQueue.add(mMyPingJiaBaseBeanRequest);
	}
	
	/**
	 * Same request and handling as inintData, but with no progress dialog and no timer; the pull
	 * header is the only progress shown.
	 */
	@Override
	public void onRefresh() {
		againView.setVisibility(View.GONE);
		page = 1;
		NetWorkStub stub = new NetWorkBuilder();
		//初始化网络请求
		mMyPingJiaBaseBeanRequest = 
				new GsonGetRequest<MyPingJiaBaseBean>(stub.getShaiDanListBuilder(productid, Integer.toString(page)),
						MyPingJiaBaseBean.class,
						null,
						new Response.Listener<MyPingJiaBaseBean>() {

					@Override
					public void onResponse(MyPingJiaBaseBean response) {
						try {
							if (response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")) {
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								mMyPingJiaBean.clear();
								mMyPingJiaBean.addAll(response.getData());
								mMyPingJiaAdapter.notifyDataSetChanged();
								if (response.getData().size()>0) {
									mPullDownView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									//如果返回条目大于等于每页条目数则可以继续加载更多
									if (response.getData().size()>=itemcount) {
										mPullDownView.enableAutoFetchMore(true, 1);
										mPullDownView.setShowFooter();
									}else{
										//否则禁止加载更多
										mPullDownView.enableAutoFetchMore(false, 1);
										mPullDownView.setHideFooter();
									}
								}else{
									mPullDownView.enableAutoFetchMore(false, 1);
									mPullDownView.setHideFooter();
									mPullDownView.setVisibility(View.GONE);
									resultTv.setText("您还没有晒单呢！");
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
						} catch (Exception e) {
							mPullDownView.RefreshComplete();
							mPullDownView.enableAutoFetchMore(false, 1);
							mPullDownView.setHideFooter();
							mPullDownView.setVisibility(View.GONE);
							resultTv.setText("数据异常，请再试一次！");
							againView.setVisibility(View.VISIBLE);
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mPullDownView.RefreshComplete();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						MyVolleyError myVolleyError = new MyVolleyError();
						mPullDownView.setVisibility(View.GONE);
						resultTv.setText(myVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);
					}
				});
		//绑定Tag
		mMyPingJiaBaseBeanRequest.setTag(TAG_SHANDANREQUEST);
		//加入请求队列
		mVolleyQueue.add(mMyPingJiaBaseBeanRequest);
	}

	@Override
	public void onMore() {
		// page is advanced before the request is built, so the request asks for the next page:
		// after the first load, page goes from 1 to 2.
		page++;
		NetWorkStub stub = new NetWorkBuilder();
		//初始化网络请求
		mMyPingJiaBaseBeanRequest = 
				new GsonGetRequest<MyPingJiaBaseBean>(stub.getShaiDanListBuilder(productid, Integer.toString(page)),
						MyPingJiaBaseBean.class,
						null,
						new Response.Listener<MyPingJiaBaseBean>() {

					@Override
					public void onResponse(MyPingJiaBaseBean response) {
						try {
							if (response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")) {
								// Rows are appended instead of replaced; a successful empty page
								// turns load-more off and only shows a toast.
								mPullDownView.notifyDidMore();
								//追加
								if (response.getData().size()>0) {
									mMyPingJiaBean.addAll(response.getData());
									mMyPingJiaAdapter.notifyDataSetChanged();
									//如果返回条目大于等于每页条目数则可以继续加载更多
									if (response.getData().size()>=itemcount) {
										mPullDownView.enableAutoFetchMore(true, 1);
										mPullDownView.setShowFooter();
									}else{
										//否则禁止加载更多
										mPullDownView.enableAutoFetchMore(false, 1);
										mPullDownView.setHideFooter();
									}
								}else{
									mPullDownView.enableAutoFetchMore(false, 1);
									mPullDownView.setHideFooter();
									//提示不能再加载了
									Utils.toast(mContext, "没有更多");
								}
								
							}else{
								// Unlike first-page failures, load-more failures keep the existing
								// rows visible and only turn load-more off and show a toast.
								mPullDownView.notifyDidMore();
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
							mPullDownView.notifyDidMore();
							mPullDownView.enableAutoFetchMore(false, 1);
							mPullDownView.setHideFooter();
							//提示错误
							Utils.showToast(mContext, "加载更多失败");
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mPullDownView.notifyDidMore();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						
						MyVolleyError myVolleyError = new MyVolleyError();
						Utils.toast(mContext, myVolleyError.getError(error));
					}
				});
		//绑定Tag
		mMyPingJiaBaseBeanRequest.setTag(TAG_SHANDANREQUEST);
		//加入请求队列
		mVolleyQueue.add(mMyPingJiaBaseBeanRequest);
	}
	
	@Override
	public void onDestroy() {
		// Cancelling by tag stops any list request still in flight, so its listeners do not run
		// against this destroyed activity.
		if(mVolleyQueue != null){
			mVolleyQueue.cancelAll(TAG_SHANDANREQUEST);
		}
		
		super.onDestroy();
	}
	@Override
	public void onTimeFinsh() {
		// On timeout the list is hidden, the retry view shows a timeout message, and tagged
		// requests are cancelled so a late response cannot replace that message.
		mPullDownView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);
		if(mVolleyQueue != null){
			mVolleyQueue.cancelAll(TAG_SHANDANREQUEST);
		}
		
	}



}
