/*
 * Shows the signed-in user's saved favorites in one swipe-to-delete list with three tabs:
 * part-time jobs, shop goods and tourist trips. It loads them page by page over Volley and removes
 * them one at a time. Tab clicks, retries and pull-to-refresh set `type` and reset `page` to 0;
 * notifyView then highlights the tab, and inintData attaches that tab's adapter and calls getPart,
 * getShop or getTourist. Each fetch bumps `page`, clears its backing list on page 1, appends the
 * response and decides from the page size whether load-more stays on. dodelete posts a removal for
 * one row and, on success, edits the same list the adapter shows, while a BaseActivity timer
 * started with each request can end in onTimeFinsh's timeout message.
 */
package com.jalmetor.momagiclamp.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.goods.ShopDetailAcitivityNew;
import com.jalmetor.momagiclamp.activity.parttime.PartTimeDetailActivity;
import com.jalmetor.momagiclamp.activity.torist.TouristDetailActivity;
import com.jalmetor.momagiclamp.adapter.FavoriteJobAdapter;
import com.jalmetor.momagiclamp.adapter.MyFavoritesAdapter;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.MyCollectionParttimeBaseBean;
import com.jalmetor.momagiclamp.bean.MyCollectionParttimeBean;
import com.jalmetor.momagiclamp.bean.MyCollectionTouristBaseBean;
import com.jalmetor.momagiclamp.bean.MyCollectionTouristBean;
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
import com.jalmetor.momagiclamp.view.HackyImageViewAware;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenu;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuCreator;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuItem;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuListView;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is its own listener for tab clicks, list item clicks, the BaseActivity timeout
 * callback and the swipe list's refresh and more callbacks, so those overridden methods are the
 * entry points after onCreate.
 */
public class MyFavotiteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,BaseActivity.TimeFinshListener, SwipeMenuView.OnSwipeMenuListener {
	private View jianzhi_lay;
	private View shangpin_lay;
	private View lvyou_lay;

	private TextView jianzhi_tv;
	private TextView shangpin_tv;
	private TextView lvyou_tv;

	private View jianzhi_line;
	private View shangpin_line;
	private View lvyou_line;

	private FavoriteJobAdapter mFavoriteJobAdapter;// 职位收藏适配器
	private MyFavoritesAdapter mShopAdapter;// 商品收藏适配器
	private FavoriteToristAdapter mFavoriteToristAdapter;// 游玩收藏适配器
	/**
	 * Tab whose adapter is currently attached to the list; 0 matches no tab, so the first
	 * inintData call always sets an adapter.
	 */
	private int tempType = 0;
	private HeadBar rlayout_myfavorite_headbar;
	private SwipeMenuListView mSwipeMenuListView;
	private RequestQueue mVolleyQueue;
	private GsonGetRequest<MyCollectionParttimeBaseBean> mMyCollectionParttimeRequest;
	private GsonPostRequest<BaseBean> mBaseBeanRequest;
	/**
	 * Volley tag used by both the shop list request and the delete request; onTimeFinsh cancels by
	 * this tag.
	 */
	private final String TAG_MYFAVORITESREQUEST = "MYFAVORITESREQUEST";
	private final String TAG_PARTTIME = "TAG_PARTTIME";
	private final String TAG_TOURIST = "TAG_TOURIST";
	private Context sContext;
	/**
	 * page is the last requested page number, with 0 meaning none yet; each fetch pre-increments
	 * it, so a reset to 0 makes the next fetch load page 1. itemcount is the full page size used
	 * to judge whether another page may exist.
	 */
	private int page = 0, itemcount = 10;
	private View againView;
	private Button againBtn;
	private TextView resultTv;
	private SwipeMenuView mSwipeMenuView;
	private GsonGetRequest<MyCollectionTouristBaseBean> mMyCollectionTouristRequest;// 我的收藏游玩
	private ArrayList<MyCollectionParttimeBean> mPartBean;
	private ArrayList<MyCollectionTouristBean> mTouristBean;
	private GsonGetRequest<MyFavoritesBaseBean> mMyFavoritesBaseBeanRequest;
	private ArrayList<MyFavoritesBean> mShopBean;
	private DialogFactory mDialogFactory;
	/**
	 * Tab codes; the current code is also sent, as text, as the type field of a delete request.
	 */
	private final int SHOP = 1, PART_TIME = 3, TOURIST = 2;
	/**
	 * Selected tab; the part-time tab is shown first.
	 */
	private int type = PART_TIME;

	/**
	 * inintView must run before inintAgainView and notifyView, and inintAgainView before
	 * notifyView, because the first fetch already uses the list view, againView and resultTv.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite);
		sContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		setTimeFinshListener(this);
		inintView();
		mDialogFactory=new DialogFactory(sContext);
		inintAgainView();
		notifyView();
	}

	/**
	 * 初始化选择按钮相关View
	 */
	private void inintView() {
		rlayout_myfavorite_headbar = (HeadBar) findViewById(R.id.rlayout_myfavorite_headbar);
		rlayout_myfavorite_headbar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button leftBtn) {
				finish();
			}
		});
		jianzhi_lay = findViewById(R.id.jianzhi_lay);
		shangpin_lay = findViewById(R.id.shangpin_lay);
		lvyou_lay = findViewById(R.id.lvyou_lay);

		jianzhi_lay.setOnClickListener(this);
		shangpin_lay.setOnClickListener(this);
		lvyou_lay.setOnClickListener(this);

		jianzhi_tv = (TextView) findViewById(R.id.jianzhi_tv);
		shangpin_tv = (TextView) findViewById(R.id.shangpin_tv);
		lvyou_tv = (TextView) findViewById(R.id.lvyou_tv);

		jianzhi_line = findViewById(R.id.jianzhi_line);
		shangpin_line = findViewById(R.id.shangpin_line);
		lvyou_line = findViewById(R.id.lvyou_line);

		// The list view comes from SwipeMenuView, which also reports refresh and load-more
		// gestures back through onRefresh and onMore.
		mSwipeMenuView = (SwipeMenuView) findViewById(R.id.myfavorite_list);
		mSwipeMenuView.setSwipeMenuListener(this);
		mSwipeMenuListView = mSwipeMenuView.getListView();
		mSwipeMenuListView.setOnItemClickListener(this);
		// Builds one menu item per row, so index 0 in the click listener below is always the
		// delete button; its width is 90dp converted to pixels.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						sContext);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(Utils.dip2px(sContext, 90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mSwipeMenuListView.setMenuCreator(creator);

		// listener item click event
		mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// Confirming deletes the favorite at the swiped position and closes the dialog;
				// cancelling only closes it and leaves the list as it is.
				switch (index) {
				case 0:
					mDialogFactory.createMakeSureDialog("提示", "是否删除该收藏", "删除", "取消");
					mDialogFactory.okTextView.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dodelete(position);
											mDialogFactory.closeDialog();
										}
									});
									mDialogFactory.noTextView.setOnClickListener(new View.OnClickListener() {
										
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

						// All three backing lists and adapters are created once here and reused
						// across tab switches; the fetch and delete callbacks change these same
						// list objects in place rather than replacing them.
						mSwipeMenuView.setVisibility(View.VISIBLE);
						mSwipeMenuView.addhead();
						mSwipeMenuListView.setDividerHeight(0);
						mSwipeMenuListView.setVerticalScrollBarEnabled(false);//不显示滚动条
						mShopBean=new ArrayList<MyFavoritesBean>();
						mPartBean = new ArrayList<MyCollectionParttimeBean>();
						mTouristBean = new ArrayList<MyCollectionTouristBean>();
						mShopAdapter=new MyFavoritesAdapter(sContext, mShopBean);
						mFavoriteJobAdapter = new FavoriteJobAdapter(sContext,
								mPartBean);// 兼职
						mFavoriteToristAdapter = new FavoriteToristAdapter(sContext,
								mTouristBean);// 游玩
						// Load-more starts off; a fetch turns it on only after it receives a full
						// page.
						mSwipeMenuView.setShowHeader();
                        mSwipeMenuView.setHideFooter();
                        mSwipeMenuView.enableAutoFetchMore(false, 1);
	}

	/**
	 * Binds the shared retry view used for empty lists, server messages, failures and timeouts.
	 */
	private void inintAgainView() {
		againView = findViewById(R.id.again_view);
		againView.setVisibility(View.GONE);
		resultTv = (TextView) findViewById(R.id.result_msg);
		againBtn = (Button) findViewById(R.id.again);
		againBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry restarts paging so the current tab is reloaded from its first page.
				page = 0;
				notifyView();
			}
		});
	}

	/**
	 * Reattaches an adapter only when the tab has changed, so loading more pages in the same tab
	 * keeps the attached adapter; it then requests the next page for that tab.
	 */
	private void inintData() {
		switch (type) {
		case SHOP:
			if(tempType!=type){
				tempType=type;
				mSwipeMenuListView.setAdapter(mShopAdapter);
			}
			getShop();
			break;
		case TOURIST:
			if(tempType!=type){
				tempType=type;
				mSwipeMenuListView.setAdapter(mFavoriteToristAdapter);
			}
			getTourist();
			break;
		case PART_TIME:
			if(tempType!=type){
				tempType=type;
				mSwipeMenuListView.setAdapter(mFavoriteJobAdapter);
			}
			getPart();
			break;
		}
	}

	/**
	 * Requests the next page of part-time favorites. Example: after a reset, page goes from 0 to
	 * 1, the list is cleared and filled with 10 items; 10 is not below itemcount, so load-more and
	 * the footer are enabled. onMore then asks for page 2, and if that returns 4 items, 4 < 10
	 * turns load-more off.
	 */
	private void getPart() {
		againView.setVisibility(View.GONE);
		// Incremented before the URL is built, so page 1 is the first page requested after a
		// reset.
		page++;
		startProgressDialog("加载数据中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mMyCollectionParttimeRequest = new GsonGetRequest<MyCollectionParttimeBaseBean>(
				stub.getMyFavoritesParttime(Utils.getUid(sContext),
						Integer.toString(page)),
						MyCollectionParttimeBaseBean.class, null,
						new Response.Listener<MyCollectionParttimeBaseBean>() {
							@Override
							public void onResponse(MyCollectionParttimeBaseBean response) {
								stopTime();
								stopProgressDialog();
								try {
									// Only a result of "1" counts as success; any other result
									// hides the list and shows the server's msg in the retry view.
									if (response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")) {
										mSwipeMenuView.notifyDidMore();
										mSwipeMenuView.RefreshComplete();
										// A first page replaces the rows; later pages are appended
										// after them.
										if (page == 1) {
											mPartBean.clear();
										}
										mPartBean.addAll(response.getData());
										mFavoriteJobAdapter.notifyDataSetChanged();
										if(mPartBean.size()>0){
											mSwipeMenuView.setVisibility(View.VISIBLE);
											againView.setVisibility(View.GONE);
											// A page shorter than itemcount is taken as the last
											// one.
											if(response.getData().size()<itemcount){
												mSwipeMenuView.enableAutoFetchMore(false, 1);
								                mSwipeMenuView.setHideFooter();
											}else{
												mSwipeMenuView.enableAutoFetchMore(true, 1);
												mSwipeMenuView.setShowFooter();
											}
										}else{
											// An empty list after a successful response shows the
											// no-data message in the retry view.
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
									// Any exception while handling the body, for example from
									// missing data, hides the list and shows a generic failure
									// message with the retry button.
									mSwipeMenuView.RefreshComplete();
									mSwipeMenuView.enableAutoFetchMore(false, 1);
					                mSwipeMenuView.setHideFooter();
									mSwipeMenuView.setVisibility(View.GONE);
									resultTv.setText("数据异常，请再试一次！");
									againView.setVisibility(View.VISIBLE);
								}
							}
						}, new Response.ErrorListener() {
							// On a network or parse failure, the loading state ends and the view
							// shows the message that MyVolleyError derives from the error.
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
		// Tagged so that a tab click can cancel a pending part-time request by tag.
		mMyCollectionParttimeRequest.setTag(TAG_PARTTIME);
		mVolleyQueue.add(mMyCollectionParttimeRequest);
	}

	/**
	 * Uses the same paging and view rules as getPart, but fills mShopBean from the shop favorites
	 * endpoint for the shop adapter.
	 */
	private void getShop() {

		againView.setVisibility(View.GONE);
		page++;
		startProgressDialog("加载数据中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mMyFavoritesBaseBeanRequest = new GsonGetRequest<MyFavoritesBaseBean>(
				stub.getMyFavoritesBuilder(Utils.getUid(sContext),
						Integer.toString(page)),
						MyFavoritesBaseBean.class, null,
						new Response.Listener<MyFavoritesBaseBean>() {
							@Override
							public void onResponse(MyFavoritesBaseBean response) {
								stopTime();
								stopProgressDialog();
								try {
									if (response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")) {
										mSwipeMenuView.notifyDidMore();
										mSwipeMenuView.RefreshComplete();
										if (page == 1) {
											mShopBean.clear();
										}
										mShopBean.addAll(response.getData());
										mShopAdapter.notifyDataSetChanged();
										if(mShopBean.size()>0){
											mSwipeMenuView.setVisibility(View.VISIBLE);
											againView.setVisibility(View.GONE);
											if(response.getData().size()<itemcount){
												mSwipeMenuView.enableAutoFetchMore(false, 1);
								                mSwipeMenuView.setHideFooter();
											}else{
												mSwipeMenuView.enableAutoFetchMore(true, 1);
												mSwipeMenuView.setShowFooter();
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
		// onTimeFinsh cancels requests with this tag.
		mMyFavoritesBaseBeanRequest.setTag(TAG_MYFAVORITESREQUEST);
		mVolleyQueue.add(mMyFavoritesBaseBeanRequest);
	
	}

	/**
	 * Uses the same paging and view rules as getPart, but fills mTouristBean, which
	 * FavoriteToristAdapter reads directly.
	 */
	private void getTourist() {
		againView.setVisibility(View.GONE);
		page++;
		startProgressDialog("加载数据中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mMyCollectionTouristRequest = new GsonGetRequest<MyCollectionTouristBaseBean>(
				stub.getMyFavoritesTourist(Utils.getUid(sContext),
						Integer.toString(page)),
						MyCollectionTouristBaseBean.class, null,
						new Response.Listener<MyCollectionTouristBaseBean>() {
							@Override
							public void onResponse(MyCollectionTouristBaseBean response) {
								stopTime();
								stopProgressDialog();
								try {
									if (response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")) {
										mSwipeMenuView.notifyDidMore();
										mSwipeMenuView.RefreshComplete();
										if (page == 1) {
											mTouristBean.clear();
										}
										mTouristBean.addAll(response.getData());
										mFavoriteToristAdapter.notifyDataSetChanged();
										if(mTouristBean.size()>0){
											mSwipeMenuView.setVisibility(View.VISIBLE);
											againView.setVisibility(View.GONE);
											if(response.getData().size()<itemcount){
												mSwipeMenuView.enableAutoFetchMore(false, 1);
								                mSwipeMenuView.setHideFooter();
											}else{
												mSwipeMenuView.enableAutoFetchMore(true, 1);
												mSwipeMenuView.setShowFooter();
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
		mMyCollectionTouristRequest.setTag(TAG_TOURIST);
		mVolleyQueue.add(mMyCollectionTouristRequest);
	}

	/**
	 * Called through the TimeFinshListener registered in onCreate; it hides the list and offers a
	 * retry with a timeout message.
	 */
	@Override
	public void onTimeFinsh() {
		mSwipeMenuView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);
		// Only requests tagged TAG_MYFAVORITESREQUEST are cancelled here, which covers the shop
		// list and any pending delete.
		if (mVolleyQueue!=null) {
			mVolleyQueue.cancelAll(TAG_MYFAVORITESREQUEST);
		}
	}

	/**
	 * Before switching, it cancels pending list requests so that Volley does not deliver a
	 * response for the previous tab after the switch. It then resets paging and reloads, including
	 * when the already selected tab is clicked again.
	 */
	@Override
	public void onClick(View v) {
		mVolleyQueue.cancelAll(TAG_PARTTIME);
		mVolleyQueue.cancelAll(TAG_TOURIST);
		// The shop list shares its tag with the delete request, so only the list request is cancelled.
		if (mMyFavoritesBaseBeanRequest != null) {
			mMyFavoritesBaseBeanRequest.cancel();
		}
		switch (v.getId()) {
		case R.id.jianzhi_lay:
			type = PART_TIME;
			page=0;
			notifyView();
			break;
		case R.id.shangpin_lay:
			type = SHOP;
			page=0;
			notifyView();
			break;
		case R.id.lvyou_lay:
			type = TOURIST;
			page=0;
			notifyView();
			break;
		}
	}
	/**删除*/
	private void dodelete(final int id) {
		// Posts the removal of one favorite. id is a row index into the current tab's list, not a
		// server id; the server id is read from that row before the request is sent.
		startProgressDialog("提交中");
		startTime();
		// Remembers the tab at request time so the response edits only the list it was sent for.
		final int delType = type;
		String product_id = "";
		// Each tab keys its rows by a different field: part id, product id or tourist id.
		if (type == PART_TIME) {
			product_id = mPartBean.get(id).getPart_id();
		}else if(type == SHOP){
			product_id=mShopBean.get(id).getProduct_id();
		}else if(type == TOURIST){
			product_id=mTouristBean.get(id).getId();
		}
		Class beanClass = BaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		// The posted body carries the uid, the looked-up id and the tab code as text, for example
		// "3" for the part-time tab.
		mBaseBeanRequest = new GsonPostRequest<BaseBean>(
				"http://www.shop-api.example/api_v2/index.php/product_collection", beanClass, stub
						.getDeleteMyFavoritesBuilder(
								Utils.getUid(sContext), product_id,
								type + ""),
				new Response.Listener<BaseBean>() {
					@Override
					public void onResponse(BaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							// Success is a result of "1"; any other result shows the server's msg
							// as a toast and leaves the list unchanged.
							if (response.getResult()!=null && !response.getResult().equals("") && response.getResult().equals("1")) {
								if (delType != type) {
									// The other tab's list is reloaded from page 1 when it is opened again.
								} else if (type == PART_TIME) {
									// When the last row is removed, the list is cleared and the
									// no-data view replaces it. Example: with size 3 and id 1,
									// remove(1) leaves 2 rows; with size 1, the list is cleared.
									if (mPartBean.size() == 1) {
										mPartBean.clear();
										mFavoriteJobAdapter
												.notifyDataSetChanged();
										mSwipeMenuView
												.setVisibility(View.GONE);
										resultTv.setText("亲，还没有数据哦~");
										againView.setVisibility(View.VISIBLE);
									} else {
										mPartBean.remove(id);
										mFavoriteJobAdapter
												.notifyDataSetChanged();
									}
								} else if (type == SHOP) {
									if (mShopBean.size()== 1) {
										mShopBean.clear();
										mShopAdapter.notifyDataSetChanged();
										mSwipeMenuView
												.setVisibility(View.GONE);
										resultTv.setText("亲，还没有数据哦~");
										againView.setVisibility(View.VISIBLE);
									} else {
										mShopBean
												.remove(id);
										mShopAdapter
												.notifyDataSetChanged();
									}
								} else if (type == TOURIST) {
									if (mTouristBean.size()== 1) {
										mTouristBean.clear();
										mFavoriteToristAdapter.notifyDataSetChanged();
										mSwipeMenuView
												.setVisibility(View.GONE);
										resultTv.setText("亲，还没有数据哦~");
										againView.setVisibility(View.VISIBLE);
									} else {
										mTouristBean
												.remove(id);
										mFavoriteToristAdapter
												.notifyDataSetChanged();
									}
								}
								Utils.showToast(sContext, "删除成功！");
							} else {
								Utils.showToast(sContext,
										response.getMsg());
							}
						} catch (Exception e) {
							Utils.showToast(sContext,
									"删除失败，请重试！");
						}
					}
				}, new Response.ErrorListener() {
					// A failed request leaves the list untouched and toasts the message
					// MyVolleyError derives from the error.
					@Override
					public void onErrorResponse(VolleyError error) {
						stopTime();
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(sContext,
								aMyVolleyError.getError(error));
					}
				});
		mBaseBeanRequest.setTag(TAG_MYFAVORITESREQUEST);
		mVolleyQueue.add(mBaseBeanRequest);

	}
	/**
	 * Highlights the selected tab's text and underline and greys the other two, then always starts
	 * a fetch through inintData. Every tab switch, retry and refresh passes through here.
	 */
	private void notifyView() {
		switch (type) {
		case SHOP:
			jianzhi_tv.setTextColor(getResources().getColor(R.color.add_address));
			shangpin_tv.setTextColor(getResources().getColor(R.color.sort_menu_tvclick));
			lvyou_tv.setTextColor(getResources().getColor(R.color.add_address));
			jianzhi_line.setVisibility(View.GONE);
			shangpin_line.setVisibility(View.VISIBLE);
			lvyou_line.setVisibility(View.GONE);
			
			break;
		case TOURIST:
			jianzhi_tv.setTextColor(getResources().getColor(R.color.add_address));
			shangpin_tv.setTextColor(getResources().getColor(R.color.add_address));
			lvyou_tv.setTextColor(getResources().getColor(R.color.sort_menu_tvclick));
			jianzhi_line.setVisibility(View.GONE);
			shangpin_line.setVisibility(View.GONE);
			lvyou_line.setVisibility(View.VISIBLE);
			
			break;
		case PART_TIME:
			jianzhi_tv.setTextColor(getResources().getColor(R.color.sort_menu_tvclick));
			shangpin_tv.setTextColor(getResources().getColor(R.color.add_address));
			lvyou_tv.setTextColor(getResources().getColor(R.color.add_address));
			jianzhi_line.setVisibility(View.VISIBLE);
			shangpin_line.setVisibility(View.GONE);
			lvyou_line.setVisibility(View.GONE);
			
			break;
		}
		inintData();
	}
	
	
	/**
	 * 点击事件
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of data indexes because of the head row added in inintView,
		// so each branch reads index position-1. Each tab opens its own detail screen, passing the
		// row's id under "id" or, for goods, "shopid".
		if (type == PART_TIME) {
			startActivity(new Intent().setClass(sContext,
					PartTimeDetailActivity.class).putExtra("id",
					mPartBean.get(position-1).getPart_id()));
		}else if(type == SHOP){
			Intent intent=new Intent();
			intent.putExtra("shopid", mShopBean.get(position-1).getProduct_id());
			intent.setClass(sContext, ShopDetailAcitivityNew.class);
			startActivity(intent);
	     }else if(type==TOURIST){
			Intent intent=new Intent();
			intent.putExtra("id", mTouristBean.get(position-1).getId());
			intent.setClass(sContext, TouristDetailActivity.class);
			sContext.startActivity(intent);
		}
	}

	/**
	 * Pull-to-refresh reloads the current tab from page 1 and applies the tab highlight again.
	 */
	@Override
	public void onRefresh() {
		page=0;//刷新时，将当前页码置0
		notifyView();//刷新重新加载
	}

	/**
	 * Load-more leaves page as it is, so inintData fetches page+1 and appends the rows.
	 */
	@Override
	public void onMore() {
		inintData();
	}

	/**
	 * 游玩
	 */
	 public class FavoriteToristAdapter extends BaseAdapter {
			/**
			 * An inner, non-static class, so its rows can call the activity's dodelete.
			 * listItemView holds the row bound most recently and is overwritten on every getView
			 * call.
			 */
			ListItemView listItemView;
			protected ImageLoader imageLoader = ImageLoader.getInstance();
			private LayoutInflater listContainer;
			/**
			 * Each adapter has its own listener instance, but the listener's list of seen URIs is
			 * static, so the fade-in state is shared by all of them.
			 */
			private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();
			protected DisplayImageOptions mImageOptionssmalllist;
			private Context sContext;
			private ArrayList<MyCollectionTouristBean> sMyMessage;

			/**
			 * Keeps the passed list by reference, so rows follow the activity's changes to
			 * mTouristBean once notifyDataSetChanged is called. The same placeholder image is used
			 * while loading, for an empty URI and on failure, and images are cached in memory and
			 * on disk.
			 */
			public FavoriteToristAdapter(Context context,
					ArrayList<MyCollectionTouristBean> sShopBean) {
				sContext = context;
				listContainer = LayoutInflater.from(sContext);
				sMyMessage = sShopBean;
				mImageOptionssmalllist = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.default_adviserment)
						.showImageForEmptyUri(R.drawable.default_adviserment)
						.showImageOnFail(R.drawable.default_adviserment)
						.cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true).build();
			}

			public int getCount() {
				return sMyMessage.size();
			}

			@Override
			public Object getItem(int position) {
				return sMyMessage.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * Inflates a row and stores its views in a ListItemView tag the first time; a recycled
			 * row reuses the tag, so the findViewById lookups run once per row view.
			 */
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = listContainer.inflate(
							R.layout.touristm_list_item, null);
					listItemView = new ListItemView();
					listItemView.iv_touristm = (ImageView) convertView
							.findViewById(R.id.iv_touristm);
					listItemView.tv_touristm_fav = (TextView) convertView
							.findViewById(R.id.tv_touristm_fav);
					listItemView.tv_touristm_title = (TextView) convertView
							.findViewById(R.id.tv_touristm_title);
					listItemView.tv_touristm_content = (TextView) convertView
							.findViewById(R.id.tv_touristm_content);
					listItemView.tv_touristm_money = (TextView) convertView
							.findViewById(R.id.tv_touristm_money);
					listItemView.tv_touristm_time = (TextView) convertView
							.findViewById(R.id.tv_touristm_time);
					listItemView.tv_touristm_num = (TextView) convertView
							.findViewById(R.id.tv_touristm_num);
					listItemView.iv_collect=(ImageView) convertView.findViewById(R.id.iv_collect);
					listItemView.layout_tourism_fav=convertView.findViewById(R.id.layout_tourism_fav);
					convertView.setTag(listItemView);
				} else {
					listItemView = (ListItemView) convertView.getTag();
				}

				// Each bind starts a new image load into the row's ImageView, using the listener
				// that fades an image in on its first display.
				HackyImageViewAware aImageAware = new HackyImageViewAware(
						listItemView.iv_touristm, -1, Utils.dip2px(sContext, 490));

				imageLoader.displayImage(sMyMessage.get(position).getImg(),
						aImageAware, mImageOptionssmalllist,
						animateFirstListenerlist);
				// The hot count is shown after its localized label, and the purchase count before
				// its localized suffix.
				listItemView.tv_touristm_fav.setText(sContext.getResources()
						.getString(R.string.hot_num)
						+ sMyMessage.get(position).getHot());
				listItemView.tv_touristm_title.setText(sMyMessage.get(position)
						.getTitle());
				listItemView.tv_touristm_content.setText(sMyMessage.get(
						position).getSubtitle());
				listItemView.tv_touristm_money.setText(sMyMessage.get(position)
						.getPrice());
				listItemView.tv_touristm_time.setText(sMyMessage.get(position)
						.getOuttime());
				listItemView.tv_touristm_num.setText(sMyMessage
						.get(position).getPurchasecount()
						+ sContext.getResources().getString(R.string.ren_buy));
				// An iscollection value of "1" shows the filled icon; any other value shows the
				// empty one.
				if (sMyMessage.get(position).getIscollection().equals("1")) {
					listItemView.iv_collect.setImageResource(R.drawable.ic_collected);
				} else {
					listItemView.iv_collect.setImageResource(R.drawable.ic_uncollected);
				}
				// Tapping the heart deletes this row's favorite at once, without the confirm
				// dialog that the swipe menu shows; position is this adapter's index into
				// mTouristBean.
				listItemView.layout_tourism_fav.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dodelete(position);
						}
					});
				return convertView;
			}

			/**
			 * View holder stored as each inflated row's tag.
			 */
			class ListItemView { // 自定义控件集合
				private ImageView iv_touristm;
				private TextView tv_touristm_fav;
				private TextView tv_touristm_title;
				private TextView tv_touristm_content;
				private TextView tv_touristm_money;
				private TextView tv_touristm_time;
				private TextView tv_touristm_num;
				private ImageView iv_collect;
				private View  layout_tourism_fav;
			}
		}


	
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; later loads of
	 * the same URI are shown without animation.
	 */
	private static class AnimateSmallListDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static and wrapped as a synchronized list, so it is shared across adapters and activity
		 * instances and each add or contains call is serialized. Entries are never removed, so
		 * each URI fades in once per process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips the animation and is not recorded, so a later successful load of
			// that URI still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	

}
