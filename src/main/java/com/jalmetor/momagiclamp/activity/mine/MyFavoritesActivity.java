/*
 * Shows the user's favorites as a swipeable list, loaded page by page from the server through
 * Volley requests that all share one tag. onCreate builds the views and starts the first load with
 * a progress dialog and timer. onResume quietly reloads page 1, pull-to-refresh reloads it through
 * onRefresh, and reaching the footer calls onMore for the next page. Every load and the delete
 * request write into one shared list, mShopBean, and then notify the adapter. Swiping a row
 * reveals a delete button that, after a confirm dialog, posts a removal and drops the row locally
 * on success.
 */
package com.jalmetor.momagiclamp.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.goods.ShopDetailAcitivityNew;
import com.jalmetor.momagiclamp.adapter.MyFavoritesAdapter;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.MyFavoritesBaseBean;
import com.jalmetor.momagiclamp.bean.MyFavoritesBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.DialogFactory;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenu;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuCreator;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuItem;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuListView;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuView;

import java.util.ArrayList;

/**
 * Acts as its own timer listener and as the swipe view's refresh and load-more listener, so
 * onTimeFinsh, onRefresh and onMore are called back from outside this class.
 */
public class MyFavoritesActivity extends BaseActivity implements
		BaseActivity.TimeFinshListener, SwipeMenuView.OnSwipeMenuListener {
	private Context mContext;
	private HeadBar mHeadBar;
	private SwipeMenuListView mSwipeMenuListView;
	private SwipeMenuView mSwipeMenuView;
	private MyFavoritesAdapter mShopAdapter;
	/**
	 * Backing rows for the list. This field is assigned once, in inintView. Every load and delete
	 * changes the list in place and then calls notifyDataSetChanged on mShopAdapter.
	 */
	private ArrayList<MyFavoritesBean> mShopBean;
	private DialogFactory mDialogFactory;
	private GsonPostRequest<BaseBean> mBaseBeanRequest;
	private GsonGetRequest<MyFavoritesBaseBean> mMyFavoritesBaseBeanRequest;
	private RequestQueue mVolleyQueue;
	/**
	 * Panel shown in place of the list when the list is empty or a load fails. resultTv carries
	 * the message and againBtn reruns inintData.
	 */
	private View againView;
	private Button againBtn;
	private TextView resultTv;
	/**
	 * Page-size threshold. A reply with at least this many items is taken to mean more pages may
	 * follow, so auto fetch and the footer are turned on. For example, 10 items enable them and 7
	 * items disable them.
	 */
	private int itemcount = 10;
	/**
	 * Page number last requested, sent as a string. inintData, notifyData and onRefresh reset it
	 * to 1. onMore increments it before sending, so the first load-more asks for page 2.
	 */
	private int page = 1;
	/**
	 * Shared by every request this screen sends, so onDestroy and onTimeFinsh can cancel all of
	 * them with one cancelAll call.
	 */
	private final String TAG_MYFAVORITESREQUEST = "MYFAVORITESREQUEST";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavorites);
		mContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		// Registers this activity for the timer that startTime and stopTime control in the base
		// class; onTimeFinsh is the callback.
		setTimeFinshListener(this);
		mDialogFactory = new DialogFactory(mContext);
		// The views must be set up before inintData runs. It hides againView straight away, and
		// its callbacks change the list view, the adapter and the result text.
		inintView();
		inintAgainView();
		inintData();
	}
	
	@Override
	protected void onResume() {
		// Reloads page 1 without a progress dialog each time the screen comes back, such as after
		// returning from the product detail screen. On first launch this runs right after
		// onCreate, so two page-1 requests go out: one from inintData and one from here.
		notifyData();
		super.onResume();
	}

	private void inintView() {

		mHeadBar = (HeadBar) findViewById(R.id.rlayout_myfavorites_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button left) {
				MyFavoritesActivity.this.finish();
			}
		});

		mSwipeMenuView = (SwipeMenuView) findViewById(R.id.myfavorites_list);
		mSwipeMenuView.setSwipeMenuListener(this);
		mSwipeMenuListView = mSwipeMenuView.getListView();
		mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The detail screen gets the product id, not the favorite record id that
						// the delete request uses.
						Intent intent = new Intent();
						// the list has a header row, so positions are shifted by one
						intent.putExtra("shopid", mShopBean.get(position - 1).getProduct_id());
						intent.setClass(mContext,ShopDetailAcitivityNew.class);
						startActivity(intent);
					}
				});
		// Builds one menu item per row, so the only index onMenuItemClick can receive is 0, the
		// delete button. Its width is 90 dp converted to pixels.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(Utils.dip2px(mContext, 90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}

		};
		mSwipeMenuListView.setMenuCreator(creator);
		// listen for menu item clicks
		mSwipeMenuListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position,
							SwipeMenu menu, int index) {
						// Index 0 is the delete item. The confirm and cancel listeners are set
						// again on each click, after the dialog is built. The confirm listener
						// captures this row's position for dodelete, and cancel only closes the
						// dialog.
						switch (index) {
						case 0:

							mDialogFactory.createMakeSureDialog("提示",
									"是否删除该收藏", "删除", "取消");
							mDialogFactory.okTextView
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dodelete(position);
											mDialogFactory.closeDialog();
										}
									});
							mDialogFactory.noTextView
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											mDialogFactory.closeDialog();
										}
									});

							break;
						}
						return false;
					}
				});
		mSwipeMenuView.setVisibility(View.VISIBLE);
		// Adds the header row that the item click handler offsets by one.
		mSwipeMenuView.addhead();
		mSwipeMenuListView.setDividerHeight(0);
		mSwipeMenuListView.setVerticalScrollBarEnabled(false);
		mShopBean = new ArrayList<>();
		mShopAdapter = new MyFavoritesAdapter(mContext, mShopBean);
		mSwipeMenuListView.setAdapter(mShopAdapter);
		mSwipeMenuView.setShowHeader();
		mSwipeMenuView.setHideFooter();
		// Fetching more stays off until a load returns a full page.
		mSwipeMenuView.enableAutoFetchMore(false, 1);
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

	/**
	 * Posts a removal of the favorite at the given list position, showing a progress dialog and
	 * running the timer until the reply arrives. Only a result of "1" counts as success, and then
	 * the row is dropped locally instead of reloading. Any other result shows the server's message
	 * as a toast. An exception while handling the reply shows a generic failure toast.
	 */
	private void dodelete(final int position) {
		startProgressDialog("提交中");
		startTime();
		Class<BaseBean> c = BaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		// The request body comes from the builder with the user id, this row's favorite record id
		// and an empty third argument.
		mBaseBeanRequest = new GsonPostRequest<BaseBean>(
				"http://www.shop.example/api_v2/index.php/product_collection", c,
				stub.getDeleteMyFavoritesBuilder(
						Utils.getUid(mContext),
						mShopBean.get(position).getId(), ""),
				new Response.Listener<BaseBean>() {
					@Override
					public void onResponse(BaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								// With one row left, the list is cleared and hidden and the empty
								// message is shown. This is the same state a page-1 load with no
								// data produces.
								if (mShopBean.size() == 1) {
									mShopBean.clear();
									mShopAdapter.notifyDataSetChanged();
									mSwipeMenuView.setVisibility(View.GONE);
									resultTv.setText("亲，还没有数据哦~");
									againView.setVisibility(View.VISIBLE);
								} else {
									mShopBean.remove(position);
									mShopAdapter.notifyDataSetChanged();
								}
								Utils.showToast(mContext, "删除成功！");
								
							} else {
								Utils.showToast(mContext, response.getMsg());
							}
						} catch (Exception e) {
							Utils.showToast(mContext, "删除失败，请重试！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopTime();
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		// Tagged so that a timeout or onDestroy can cancel a delete in flight as well.
		mBaseBeanRequest.setTag(TAG_MYFAVORITESREQUEST);
		mVolleyQueue.add(mBaseBeanRequest);
	}
	
	/**
	 * Quiet page-1 reload used by onResume, with no progress dialog or timer. On a failed result,
	 * an exception or a network error it only ends the refresh and hides the footer. Whatever list
	 * or panel is already shown stays as it is.
	 */
	private void notifyData() {
		page = 1;
		NetWorkStub stub = new NetWorkBuilder();
		mMyFavoritesBaseBeanRequest = new GsonGetRequest<MyFavoritesBaseBean>(
				stub.getMyFavoritesBuilder(Utils.getUid(mContext), Integer.toString(page)),MyFavoritesBaseBean.class,
				null, new Response.Listener<MyFavoritesBaseBean>() {
					@Override
					public void onResponse(MyFavoritesBaseBean response) {
						
						try {
							// Only a result of "1" counts as success. The null check keeps equals
							// from being called on null.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

								mSwipeMenuView.notifyDidMore();
								mSwipeMenuView.RefreshComplete();
								// This replaces the whole list rather than appending, since this
								// request always asks for page 1.
								// Copying a null data list throws before the old list is cleared, so
								// the catch block below leaves the current list on screen.
								ArrayList<MyFavoritesBean> data = new ArrayList<MyFavoritesBean>(response.getData());
								mShopBean.clear();
								mShopBean.addAll(data);
								mShopAdapter.notifyDataSetChanged();
								// A non-empty page shows the list and hides the panel, and the
								// footer then depends on whether the page was full. For example,
								// 12 items turn on fetching more and 3 items turn it off.
								if(response.getData().size()>0){
									mSwipeMenuView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									if(response.getData().size()>=itemcount){
										mSwipeMenuView.enableAutoFetchMore(true, 1);
										mSwipeMenuView.setShowFooter();
									}else{
										mSwipeMenuView.enableAutoFetchMore(false, 1);
										mSwipeMenuView.setHideFooter();
									}
								}else{
									mSwipeMenuView.enableAutoFetchMore(false, 1);
									mSwipeMenuView.setHideFooter();
									mSwipeMenuView.setVisibility(View.GONE);
									resultTv.setText("亲，还没有数据哦~");
									againView.setVisibility(View.VISIBLE);
								}
							} else {
									mSwipeMenuView.RefreshComplete();						
								    mSwipeMenuView.enableAutoFetchMore(false, 1);
									mSwipeMenuView.setHideFooter();
							}
						} catch (Exception e) {
							mSwipeMenuView.RefreshComplete();						
						    mSwipeMenuView.enableAutoFetchMore(false, 1);
							mSwipeMenuView.setHideFooter();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mSwipeMenuView.RefreshComplete();						
					    mSwipeMenuView.enableAutoFetchMore(false, 1);
						mSwipeMenuView.setHideFooter();
					}
				});
		mMyFavoritesBaseBeanRequest.setTag(TAG_MYFAVORITESREQUEST);
		mVolleyQueue.add(mMyFavoritesBaseBeanRequest);
		
	}
	/**
	 * First load and retry. It hides the panel, resets to page 1, shows a progress dialog and
	 * starts the timer, and both are stopped in either callback. Unlike notifyData, every failure
	 * path hides the list and shows the panel with a message so the user can press the retry
	 * button. On a non-"1" result that message is the server's own.
	 */
	private void inintData() {	
		againView.setVisibility(View.GONE);
		page = 1;
		startProgressDialog("加载数据中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mMyFavoritesBaseBeanRequest = new GsonGetRequest<MyFavoritesBaseBean>(
				stub.getMyFavoritesBuilder(Utils.getUid(mContext), Integer.toString(page)),MyFavoritesBaseBean.class,
				null, new Response.Listener<MyFavoritesBaseBean>() {
					@Override
					public void onResponse(MyFavoritesBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

								mSwipeMenuView.notifyDidMore();
								mSwipeMenuView.RefreshComplete();
								mShopBean.clear();
								// If the data list is null, addAll throws after the list has
								// already been cleared. The catch below then shows the data-error
								// message in the panel.
								mShopBean.addAll(response.getData());
								mShopAdapter.notifyDataSetChanged();
								if(response.getData().size()>0){
									mSwipeMenuView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									if(response.getData().size()>=itemcount){
										mSwipeMenuView.enableAutoFetchMore(true, 1);
										mSwipeMenuView.setShowFooter();
									}else{
										mSwipeMenuView.enableAutoFetchMore(false, 1);
										mSwipeMenuView.setHideFooter();
									}
								}else{
									mSwipeMenuView.enableAutoFetchMore(false, 1);
									mSwipeMenuView.setHideFooter();
									mSwipeMenuView.setVisibility(View.GONE);
									resultTv.setText("亲，还没有数据哦~");
									againView.setVisibility(View.VISIBLE);
								}
							} else {			
								mSwipeMenuView.RefreshComplete();						
							    mSwipeMenuView.enableAutoFetchMore(false, 1);
								mSwipeMenuView.setHideFooter();
								mSwipeMenuView.setVisibility(View.GONE);
								resultTv.setText(response.getMsg());
								againView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							mSwipeMenuView.RefreshComplete();						
						    mSwipeMenuView.enableAutoFetchMore(false, 1);
							mSwipeMenuView.setHideFooter();
							mSwipeMenuView.setVisibility(View.GONE);
							resultTv.setText("数据异常，请再试一次！");
							againView.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						stopTime();
						mSwipeMenuView.RefreshComplete();						
					    mSwipeMenuView.enableAutoFetchMore(false, 1);
						mSwipeMenuView.setHideFooter();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						mSwipeMenuView.setVisibility(View.GONE);
						resultTv.setText(aMyVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);
					}
				});
		mMyFavoritesBaseBeanRequest.setTag(TAG_MYFAVORITESREQUEST);
		mVolleyQueue.add(mMyFavoritesBaseBeanRequest);
	}

	@Override
	public void onDestroy() {
		// Cancelling by tag keeps pending replies from reaching callbacks that touch this screen's
		// views after it is destroyed.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_MYFAVORITESREQUEST);
		}
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		mSwipeMenuView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_MYFAVORITESREQUEST);
		}
	}
	
	@Override
	public void onRefresh() {
		againView.setVisibility(View.GONE);
		page = 1;
		NetWorkStub stub = new NetWorkBuilder();
		mMyFavoritesBaseBeanRequest = new GsonGetRequest<MyFavoritesBaseBean>(
				stub.getMyFavoritesBuilder(Utils.getUid(mContext), Integer.toString(page)),MyFavoritesBaseBean.class,
				null, new Response.Listener<MyFavoritesBaseBean>() {
					@Override
					public void onResponse(MyFavoritesBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

								mSwipeMenuView.notifyDidMore();
								mSwipeMenuView.RefreshComplete();
								mShopBean.clear();
								mShopBean.addAll(response.getData());
								mShopAdapter.notifyDataSetChanged();
								if(response.getData().size()>0){
									mSwipeMenuView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									if(response.getData().size()>=itemcount){
										mSwipeMenuView.enableAutoFetchMore(true, 1);
										mSwipeMenuView.setShowFooter();
									}else{
										mSwipeMenuView.enableAutoFetchMore(false, 1);
										mSwipeMenuView.setHideFooter();
									}
								}else{
									mSwipeMenuView.enableAutoFetchMore(false, 1);
									mSwipeMenuView.setHideFooter();
									mSwipeMenuView.setVisibility(View.GONE);
									resultTv.setText("亲，还没有数据哦~");
									againView.setVisibility(View.VISIBLE);
								}
							} else {
								mSwipeMenuView.RefreshComplete();						
							    mSwipeMenuView.enableAutoFetchMore(false, 1);
								mSwipeMenuView.setHideFooter();
								mSwipeMenuView.setVisibility(View.GONE);
								resultTv.setText(response.getMsg());
								againView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							mSwipeMenuView.RefreshComplete();						
						    mSwipeMenuView.enableAutoFetchMore(false, 1);
							mSwipeMenuView.setHideFooter();
							mSwipeMenuView.setVisibility(View.GONE);
							resultTv.setText("数据异常,请再试一次！");
							againView.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mSwipeMenuView.RefreshComplete();						
					    mSwipeMenuView.enableAutoFetchMore(false, 1);
						mSwipeMenuView.setHideFooter();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						mSwipeMenuView.setVisibility(View.GONE);
						resultTv.setText(aMyVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);
					}
				});
		mMyFavoritesBaseBeanRequest.setTag(TAG_MYFAVORITESREQUEST);
		mVolleyQueue.add(mMyFavoritesBaseBeanRequest);
	}
	
	@Override
	public void onMore() {
		page++;
		NetWorkStub stub = new NetWorkBuilder();
		mMyFavoritesBaseBeanRequest = new GsonGetRequest<MyFavoritesBaseBean>(
				stub.getMyFavoritesBuilder(Utils.getUid(mContext), Integer.toString(page)),MyFavoritesBaseBean.class,
				null, new Response.Listener<MyFavoritesBaseBean>() {
					@Override
					public void onResponse(MyFavoritesBaseBean response) {
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {

								mSwipeMenuView.notifyDidMore();
								// For example, with page at 3 and 4 items returned, the rows are
								// appended and fetching more stops, because 4 is below itemcount.
								if(response.getData().size()>0){
									mShopBean.addAll(response.getData());
									mShopAdapter.notifyDataSetChanged();
									
									if(response.getData().size()>=itemcount){
										mSwipeMenuView.enableAutoFetchMore(true, 1);
										mSwipeMenuView.setShowFooter();
									}else{
										mSwipeMenuView.enableAutoFetchMore(false, 1);
										mSwipeMenuView.setHideFooter();
									}
								}else{
									mSwipeMenuView.enableAutoFetchMore(false, 1);
									mSwipeMenuView.setHideFooter();
									Utils.toast(mContext, "没有更多");									
								}
							} else {
								mSwipeMenuView.notifyDidMore();
								mSwipeMenuView.enableAutoFetchMore(false, 1);
								mSwipeMenuView.setHideFooter();
								Utils.toast(mContext, response.getMsg());		
							}
						} catch (Exception e) {
							mSwipeMenuView.notifyDidMore();
							mSwipeMenuView.enableAutoFetchMore(false, 1);
							mSwipeMenuView.setHideFooter();
							Utils.showToast(mContext, "加载更多失败,请再试一次！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mSwipeMenuView.notifyDidMore();
						mSwipeMenuView.enableAutoFetchMore(false, 1);
						mSwipeMenuView.setHideFooter();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mMyFavoritesBaseBeanRequest.setTag(TAG_MYFAVORITESREQUEST);
		mVolleyQueue.add(mMyFavoritesBaseBeanRequest);
	}

}
