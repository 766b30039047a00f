/*
 * Shows the user's favorites in a swipe-menu list with pull-to-refresh and paged load-more, lets a
 * swipe action delete one, and opens a favorite's url in WebViewActivity when its row is tapped.
 * Every list request shares page, pageSize and favorites. loadData (with dialog and timer), reload
 * (quiet, from onResume) and onRefresh fetch page 1 and replace favorites, while onLoadMore
 * fetches the next page and appends to it. deleteItem posts to a fixed delete endpoint and, on
 * success, removes the row locally instead of fetching again. All requests carry requestTag, so
 * showError and onDestroy cancel them together. On first start, loadData from onCreate and reload
 * from onResume both request page 1.
 */
package com.jalmetor.momagiclamp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.a.FavoritesAdapter;
import com.jalmetor.momagiclamp.b.ApiResponse;
import com.jalmetor.momagiclamp.b.Favorite;
import com.jalmetor.momagiclamp.b.FavoritesResponse;
import com.jalmetor.momagiclamp.c.ApiService;
import com.jalmetor.momagiclamp.c.ApiServiceImpl;
import com.jalmetor.momagiclamp.c.GsonRequest;
import com.jalmetor.momagiclamp.c.JsonRequest;
import com.jalmetor.momagiclamp.c.RequestManager;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.common.Constants;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.LoadingDialog;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenu;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuCreator;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuItem;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuListView;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuListView.OnMenuItemClickListener;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuListener;
import com.jalmetor.momagiclamp.view.deletelistview.SwipeMenuView;

import java.util.ArrayList;

public class MyFavoritesActivity extends BaseActivity implements
		NetworkErrorListener, SwipeMenuListener {

	private HeadBar headBar;
	Context context;

	SwipeMenuView swipeMenuView;
	private SwipeMenuListView listView;
	FavoritesAdapter adapter;

	private RequestQueue requestQueue;
	private GsonRequest<ApiResponse> deleteRequest;
	private JsonRequest<FavoritesResponse> listRequest;

	LoadingDialog progressDialog;

	View emptyView;
	TextView messageText;
	private Button retryButton;

	/**
	 * Rows the adapter shows. Page-1 replies replace it, possibly with null; load-more appends to
	 * it, and a successful delete removes from it.
	 */
	ArrayList<Favorite> favorites;

	/**
	 * Starts at 10 and only grows: each non-empty page raises it to that page's size through
	 * Math.max, so it tracks the largest page seen.
	 */
	int pageSize = 10;
	private int page = 1;
	/**
	 * Shared by delete and list requests, so one cancelAll stops every pending request of this
	 * screen.
	 */
	private final String requestTag = "MYFAVORITESREQUEST";

	/**
	 * position is an index into favorites. The item is captured before the request, so on success
	 * the removal targets that object by equals rather than whatever sits at the index by then.
	 * Other codes except need-login toast the server message and keep the row; network errors
	 * toast a timeout text.
	 */
	private void deleteItem(int position) {
		final Favorite removed = favorites.get(position);
		showLoading("提交中");
		startRequestTimer();
		ApiService apiService = new ApiServiceImpl();
		Class<ApiResponse> clazz = ApiResponse.class;
		
		// The request body comes from getFavoriteDeleteParams with the stored user id and the
		// favorite's id.
		deleteRequest = new GsonRequest<ApiResponse>(
				"http://www.service.example/api/index.php/my_collection_delete",
				clazz,
				apiService.getFavoriteDeleteParams(CommonUtils.getUserId(context),
						favorites.get(position).getId()),

				new Listener<ApiResponse>() {

					@Override
					public void onResponse(ApiResponse response) {
						dismissLoading();
						cancelRequestTimer();
						switch (response.getCode()) {
						case Constants.SUCCESS:
							favorites.remove(removed);
							adapter.setData(favorites);
							CommonUtils.showToast(context, response.getMessage());
							break;
						case Constants.NEED_LOGIN:
							// 需要退出重新登录
							logout(context, "您尚未登录或帐号已过期");
							finish();
							break;
						default:
							CommonUtils.showToast(context, response.getMessage());
							break;
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						cancelRequestTimer();
						CommonUtils.showToast(context, "网络连接超时，请再试一次！");
					}
				});
		deleteRequest.setTag(requestTag);
		requestQueue.add(deleteRequest);
	}

	/**
	 * Sets up the header, the swipe list with a single delete action, and an adapter over an empty
	 * favorites list. Auto load-more starts off; a full page in a reply turns it on.
	 */
	private void initListView() {
		// 标题栏
		headBar = (HeadBar) findViewById(R.id.my_favorite_headbar);
		headBar.setOnLeftButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 下拉更新列表
		swipeMenuView = (SwipeMenuView) findViewById(R.id.my_favorite_list_view_layout);
		swipeMenuView.setSwipeMenuListener(this);
		listView = swipeMenuView.getListView();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes favorites with the row position as given. Rows with a null or empty url
				// do nothing.
				String url = favorites.get(position).getUrl();
				if (url != null && !url.equals("")) {
					Intent intent = new Intent();
					intent.putExtra("url", url);
					intent.putExtra("title", favorites.get(position).getTitle());
					intent.setClass(context, WebViewActivity.class);
					startActivity(intent);
				}
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Builds one menu item 90 dp wide. It is added first, so its index 0 is the one
				// the menu listener handles.
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				deleteItem.setWidth(CommonUtils.dp2px(context, 90));
				deleteItem.setTitle("删除收藏");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {

				// Only index 0, the delete item, is handled. The list position is reduced by one
				// before deleteItem uses it as an index into favorites.
				switch (index) {
				case 0:
					// 删除
					deleteItem(position - 1);
					break;
				}
			}
		});

		swipeMenuView.setVisibility(View.VISIBLE);
		swipeMenuView.init();
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		favorites = new ArrayList<Favorite>();
		adapter = new FavoritesAdapter(context, favorites);
		listView.setAdapter(adapter);
		swipeMenuView.enablePullRefresh();// 开启下拉刷新
		swipeMenuView.enableFooter();// 开启底部加载显示
		swipeMenuView.setAutoLoadMore(false, 1);
	}

	private void initEmptyView() {
		// 空数据显示
		emptyView = this.findViewById(R.id.empty_view_layout);
		emptyView.setVisibility(View.GONE);
		messageText = (TextView) this.findViewById(R.id.message_text);
		retryButton = (Button) this.findViewById(R.id.message_button);
		retryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	/**
	 * Quiet re-fetch of page 1: no loading, no timer and no empty-view reset. Like loadData, a
	 * short page turns load-more off.
	 */
	private void reload() {
		// A network error only ends the refresh animation and leaves the screen unchanged. Codes
		// other than success, need-login and no-data are ignored.
		page = 1;
		ApiService apiService = new ApiServiceImpl();
		String url = apiService.getFavoriteListUrl(CommonUtils.getUserId(context),
				Integer.toString(page));
		listRequest = new JsonRequest<FavoritesResponse>(
				url,
				FavoritesResponse.class,
				null,
				new Listener<FavoritesResponse>() {

					@Override
					public void onResponse(FavoritesResponse response) {
						// Runs before any branch, so every reply clears the pull-refresh state,
						// including replies to calls from onResume.
						swipeMenuView.refreshComplete();
						switch (response.getCode()) {
						case Constants.SUCCESS:
							favorites = response.getData();
							if (favorites != null && favorites.size() > 0) {
								pageSize = Math.max(pageSize, favorites.size());
								adapter.setData(favorites);
								if (favorites.size() < pageSize) {
									swipeMenuView.setAutoLoadMore(false, favorites.size());
								} else {
									swipeMenuView.setAutoLoadMore(true, pageSize);
								}
							}
							break;
						case Constants.NEED_LOGIN:
							// 需要退出重新登录
							logout(context, "您尚未登录或帐号已过期");
							finish();
							break;
						case Constants.NO_DATA:
							// 显示数据为空
							swipeMenuView.setVisibility(View.GONE);
							messageText.setText("您暂时还没有收藏！");
							emptyView.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						swipeMenuView.refreshComplete();
					}
				});
		listRequest.setTag(requestTag);
		requestQueue.add(listRequest);
	}

	/**
	 * 加载数据
	 */
	final void loadData() {
		// Full page-1 load behind the loading dialog and request timer, run at start and by the
		// retry button. A success with null or empty data changes nothing on screen. Need-login
		// logs out and finishes, no-data shows the empty view, and other codes are ignored apart
		// from closing the dialog.
		emptyView.setVisibility(View.GONE);
		page = 1;
		showLoading("加载数据中");
		startRequestTimer();
		ApiService apiService = new ApiServiceImpl();
		String url = apiService.getFavoriteListUrl(CommonUtils.getUserId(context),
				Integer.toString(page));
		listRequest = new JsonRequest<FavoritesResponse>(
				url,
				FavoritesResponse.class,
				null,
				new Listener<FavoritesResponse>() {

					@Override
					public void onResponse(FavoritesResponse response) {
						dismissLoading();
						cancelRequestTimer();
						switch (response.getCode()) {
						case Constants.SUCCESS:
							favorites = response.getData();
							if (favorites != null && favorites.size() > 0) {
								// pageSize keeps the largest page seen, so a shorter page turns
								// auto load-more off.
								pageSize = Math.max(pageSize, favorites.size());
								adapter.setData(favorites);
								if (favorites.size() == 0) {
									swipeMenuView.setVisibility(View.GONE);
									messageText.setText("您暂时还没有收藏！");
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
									swipeMenuView.setVisibility(View.VISIBLE);
									// Example: with pageSize 10, a page of 12 raises it to 12 and
									// turns auto load-more on with 12. A later page-1 reply of 7
									// keeps pageSize at 12 and turns it off with 7.
									if (favorites.size() < pageSize) {
										swipeMenuView.setAutoLoadMore(false, favorites.size());
									} else {
										swipeMenuView.setAutoLoadMore(true, pageSize);
									}
								}
							}
							break;
						case Constants.NEED_LOGIN:
							// 需要退出重新登录
							logout(context, "您尚未登录或帐号已过期");
							finish();
							break;
						case Constants.NO_DATA:
							// 显示数据为空
							swipeMenuView.setVisibility(View.GONE);
							messageText.setText("您暂时还没有收藏！");
							emptyView.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure hides the list and shows the retry text; the retry
						// button calls loadData again.
						dismissLoading();
						swipeMenuView.setVisibility(View.GONE);
						messageText.setText("网络连接超时，请再试一次！");
						emptyView.setVisibility(View.VISIBLE);
					}
				});
		listRequest.setTag(requestTag);
		requestQueue.add(listRequest);
	}

	@Override
	public void showError() {
		swipeMenuView.setVisibility(View.GONE);
		messageText.setText("网络连接超时，请再试一次！");
		emptyView.setVisibility(View.VISIBLE);
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
	}

	@Override
	public void onRefresh() {
		emptyView.setVisibility(View.GONE);
		page = 1;
		ApiService apiService = new ApiServiceImpl();
		String url = apiService.getFavoriteListUrl(CommonUtils.getUserId(context),
				Integer.toString(page));
		listRequest = new JsonRequest<FavoritesResponse>(
				url,
				FavoritesResponse.class,
				null,
				new Listener<FavoritesResponse>() {

					@Override
					public void onResponse(FavoritesResponse response) {
						swipeMenuView.refreshComplete();
						switch (response.getCode()) {
						case Constants.SUCCESS:
							favorites = response.getData();
							if (favorites != null && favorites.size() > 0) {
								pageSize = Math.max(pageSize, favorites.size());
								adapter.setData(favorites);
								if (favorites.size() == 0) {
									swipeMenuView.setVisibility(View.GONE);
									messageText.setText("您暂时还没有收藏！");
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
									swipeMenuView.setVisibility(View.VISIBLE);
									if (favorites.size() < pageSize) {
										swipeMenuView.setAutoLoadMore(false, favorites.size());
									} else {
										swipeMenuView.setAutoLoadMore(true, pageSize);
									}
								}
							}
							break;
						case Constants.NEED_LOGIN:
							// 需要退出重新登录
							logout(context, "您尚未登录或帐号已过期");
							finish();
							break;
						default:
							// 显示错误信息
							Toast.makeText(context, response.getMessage(),
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed refresh ends the animation and sets footer state 2.
						swipeMenuView.refreshComplete();
						swipeMenuView.setFooterState(2);
					}
				});
		listRequest.setTag(requestTag);
		requestQueue.add(listRequest);
	}

	@Override
	public void onLoadMore() {
		page++;
		ApiService apiService = new ApiServiceImpl();
		String url = apiService.getFavoriteListUrl(CommonUtils.getUserId(context),
				Integer.toString(page));
		listRequest = new JsonRequest<FavoritesResponse>(
				url,
				FavoritesResponse.class,
				null,
				new Listener<FavoritesResponse>() {

					@Override
					public void onResponse(FavoritesResponse response) {
						swipeMenuView.loadMoreComplete();
						switch (response.getCode()) {
						case Constants.SUCCESS:
							ArrayList<Favorite> more = response.getData();
							if (more != null && more.size() > 0) {
								// Example: 10 rows shown, pageSize 10, and a page of 4 arrives.
								// favorites grows to 14, pageSize stays 10, and auto load-more is
								// turned off with 4.
								pageSize = Math.max(pageSize, more.size());
								// Adds this page to favorites so it matches what the list
								// shows.
								if (favorites == null) {
									favorites = new ArrayList<Favorite>();
								}
								favorites.addAll(more);
								adapter.setData(favorites);
								if (more.size() == 0) {
									swipeMenuView.setVisibility(View.GONE);
									messageText.setText("您暂时还没有收藏！");
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
									swipeMenuView.setVisibility(View.VISIBLE);
									if (more.size() < pageSize) {
										swipeMenuView.setAutoLoadMore(false, more.size());
									} else {
										swipeMenuView.setAutoLoadMore(true, pageSize);
									}
								}
							}
							break;
						case Constants.NEED_LOGIN:
							// 需要退出重新登录
							logout(context, "您尚未登录或帐号已过期");
							finish();
							break;
						default:
							// 显示加载更多完成
							swipeMenuView.setFooterState(3);
							Toast.makeText(context, response.getMessage(),
									Toast.LENGTH_SHORT).show();
							break;
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						--page;
						swipeMenuView.setFooterState(2);
					}
				});
		listRequest.setTag(requestTag);
		requestQueue.add(listRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavorites);
		context = this;
		// Queue and error listener are set before any request. initEmptyView runs before loadData
		// because loadData hides the empty view first.
		requestQueue = RequestManager.getRequestQueue();
		setNetworkErrorListener(this);
		progressDialog = new LoadingDialog(context);
		// 设置列表视图
		initListView();
		// 设置空数据提示界面
		initEmptyView();
		// 数据加载
		loadData();
	}

	@Override
	public void onDestroy() {
		if (requestQueue != null) {
			// Cancels all tagged requests before teardown, so no listener runs for this finished
			// screen.
			requestQueue.cancelAll(requestTag);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Each resume fetches page 1 again without a dialog, so the list follows the server state
		// whenever the screen comes back. reload runs before super.onResume.
		reload();
		super.onResume();
	}

}
