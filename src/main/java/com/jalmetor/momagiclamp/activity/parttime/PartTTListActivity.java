/*
 * Shows a paged list of part-time jobs loaded by Volley POST requests, with pull-to-refresh,
 * load-more, a filter screen and per-row apply and collect toggles. sPartTTListBean backs
 * PartListAdapter, and each successful load either replaces it (page 1) or appends to it. The page
 * counter and the place, time, type and activity filter strings are shared by every load, and each
 * list request is sent through inintData. Failures, error results and timeouts hide the list and
 * show againView with a message and a retry button. Apply and collect requests change only the
 * tapped row's flag locally, then redraw the list.
 */
package com.jalmetor.momagiclamp.activity.parttime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.address.ChoiceAreaTimeActivity;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.PartTTListBaseBean;
import com.jalmetor.momagiclamp.bean.PartTTListBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

// 兼职列表
public class PartTTListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, BaseActivity.TimeFinshListener,
		PullDownView.OnPullDownListener {

	private Context sContext;

	private HeadBar mHeadBar;
	/**
	 * The list request is kept in a field and tagged so that onTimeFinsh can cancel it from the
	 * queue by TAG_PARTTT_LIST.
	 */
	private GsonPostRequest<PartTTListBaseBean> sPartTTListBaseBean;
	private GsonPostRequest<BaseBean> sAplyBaseBean;
	private GsonPostRequest<BaseBean> sCollectBaseBean;
	/**
	 * Shared data for the adapter and for the click handlers; the adapter reads it directly
	 * instead of holding its own copy.
	 */
	private List<PartTTListBean> sPartTTListBean;
	private PartListAdapter sPartListAdapter;
	// 上啦下啦控件相关变量
	private PullDownView mPullDownView;
	private ListView mListView;
	// 网络请求相关变量
	private RequestQueue mVolleyQueue;
	private final String TAG_PARTTT_LIST = "TAG_PARTTT_LIST";
	private final String TAG_APLY = "TAG_APLY";
	private final String TAG_COLLECT = "TAG_COLLECT";
	/**
	 * Id from the launching intent, sent with every list request.
	 */
	private String id;
	/**
	 * Number of the last page requested; inintData increments it before sending, so a value of 0
	 * means the next load fetches page 1.
	 */
	private int page = 0;

	// 无网络相关变量
	private View againView;
	private TextView resultTv;
	private Button againBtn;

	// 筛选位置，时间点人员排序
	private ImageView iv_type;
	/**
	 * Filter values start empty and are replaced only by the filter screen's result in
	 * onActivityResult.
	 */
	private String place = "";
	private String time = "";
	private String type = "";
	private String activity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_part_list);
		sContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		// The listener is registered before inintView, because inintView already starts the first
		// load and its timer.
		setTimeFinshListener(this);
		inintView();
		// This runs after the first request is queued; it still works because Volley delivers
		// responses on the main thread, which only happens after onCreate returns.
		inintAgainView();
	}

	private void inintView() {
		String title = getIntent().getStringExtra("cerntertv");
		id = getIntent().getStringExtra("id");
		activity = getIntent().getStringExtra("activity");
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_chuandan_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
			@Override
			public void onLeftButtonClicked(Button button) {
				PartTTListActivity.this.finish();
			}
		});
		mHeadBar.setCenterTextText(title);
		sPartTTListBean = new ArrayList<PartTTListBean>();
		mPullDownView = (PullDownView) findViewById(R.id.chuandan_list);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mPullDownView.addhead();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		sPartListAdapter = new PartListAdapter(sContext);
		mListView.setAdapter(sPartListAdapter);
		mPullDownView.setShowHeader();
		mPullDownView.setHideFooter();
		mPullDownView.enableAutoFetchMore(false, 1);
		mListView.setOnItemClickListener(this);
		iv_type = (ImageView) findViewById(R.id.iv_type);
		iv_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Request code 97; onActivityResult does not check the request code, only the
				// result code.
				startActivityForResult(new Intent(sContext,
						ChoiceAreaTimeActivity.class), 97);
			}
		});
		inintData();
	}

	private void inintAgainView() {
		againView = findViewById(R.id.again_view);
		againView.setVisibility(View.GONE);
		resultTv = (TextView) findViewById(R.id.result_msg);
		againBtn = (Button) findViewById(R.id.again);
		againBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting to 0 makes the retry fetch page 1, so the list is replaced rather than
				// appended.
				page = 0;
				inintData();
			}
		});
	}

	/**
	 * Sends one list request for the next page with the current filters, and shows a progress
	 * dialog and a timeout timer until the reply arrives.
	 */
	private void inintData() {
		startProgressDialog("数据加载中");
		startTime();
		// Incremented before the request is built, so refresh and retry (which set page to 0) ask
		// for page 1, and each onMore asks for the page after the last one.
		page++;
		sPartTTListBaseBean = new GsonPostRequest<PartTTListBaseBean>(
				"http://api.lamp.example/api_v2/index.php/parttime_list",
				PartTTListBaseBean.class, new NetWorkBuilder()
						.getPartList(Utils.getUid(sContext), id, place, time,
								type, activity, page + ""),
				new Response.Listener<PartTTListBaseBean>() {

					@Override
					public void onResponse(PartTTListBaseBean response) {
						// The timer is stopped first, so a late reply is not followed by a timeout
						// message.
						stopTime();
						stopProgressDialog();
						try {
							// Only a result of "1" counts as success; any other value shows the
							// server's message in the retry view.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								mPullDownView.setVisibility(View.VISIBLE);
								againView.setVisibility(View.GONE);
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								// An empty first page shows the no-data message instead of an
								// empty list; an empty later page adds nothing and leaves the list
								// as it is.
								if (response.getData().size() <= 0
										&& page == 1) {
									mPullDownView.setVisibility(View.GONE);
									resultTv.setText("亲，还没有数据哦~");
									againView.setVisibility(View.VISIBLE);
								} else if (page == 1) {
									// Page 1 replaces the data, so refresh and filter changes do
									// not keep old rows.
									sPartTTListBean.clear();
									sPartTTListBean.addAll(response.getData());
									sPartListAdapter.notifyDataSetChanged();
								} else {
									sPartTTListBean.addAll(response.getData());
									sPartListAdapter.notifyDataSetChanged();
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
						MyVolleyError aMyVolleyError = new MyVolleyError();
						resultTv.setText(aMyVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);
					}
				});
		sPartTTListBaseBean.setTag(TAG_PARTTT_LIST);
		mVolleyQueue.add(sPartTTListBaseBean);

	}

	/**
	 * Sends an apply or cancel request for one job; on success it sets the row's isapply flag to
	 * "1" or "0" and redraws the list.
	 */
	private void aply(final boolean isApply, String part_id, final int position) {
		if (isApply) {
			startProgressDialog("申请中");
		} else {
			startProgressDialog("取消申请中");
		}
		// The request body is the same for applying and cancelling; isApply only picks the dialog
		// text, the toast and the new local flag.
		sAplyBaseBean = new GsonPostRequest<BaseBean>(
				"http://api.lamp.example/api_v2/index.php/parttime_signup",
				BaseBean.class, new NetWorkBuilder()
				.getAply(Utils.getUid(sContext), part_id),
				new Response.Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean response) {
						stopProgressDialog();
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								if (isApply) {
									Utils.toast(sContext, "申请成功");
									sPartTTListBean.get(position).setIsapply(
											"1");
									sPartListAdapter.notifyDataSetChanged();
								} else {
									Utils.toast(sContext, "取消成功");
									sPartTTListBean.get(position).setIsapply(
											"0");
									sPartListAdapter.notifyDataSetChanged();
								}
							} else {
								// This also writes the message into resultTv, which is seen only
								// when againView is visible.
								resultTv.setText(response.getMsg());
								Utils.toast(sContext, response.getMsg());
							}
						} catch (Exception e) {
							Utils.toast(sContext, "数据异常，请再试一次！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(sContext, aMyVolleyError.getError(error));
					}
				});
		sAplyBaseBean.setTag(TAG_APLY);
		mVolleyQueue.add(sAplyBaseBean);
	}

	/**
	 * Sends a collect or uncollect request for one job; on success it sets the row's iscollection
	 * flag and redraws the list, mirroring aply.
	 */
	private void collect(final boolean isCollect, String part_id,
			final int position) {
		if (isCollect) {
			startProgressDialog("收藏中");
		} else {
			startProgressDialog("取消收藏中");
		}
		sCollectBaseBean = new GsonPostRequest<BaseBean>(
				"http://api.lamp.example/api_v2/index.php/product_collection",
				BaseBean.class, new NetWorkBuilder()
				.getSouCangOrNoShouCangBuilder(Utils.getUid(sContext), part_id,
						"3"), new Response.Listener<BaseBean>() {

			@Override
			public void onResponse(BaseBean response) {
				stopProgressDialog();
				try {
					if (response.getResult() != null
							&& !response.getResult().equals("")
							&& response.getResult().equals("1")) {
						if (isCollect) {
							Utils.toast(sContext, "收藏成功");
							sPartTTListBean.get(position)
									.setIscollection("1");
							sPartListAdapter.notifyDataSetChanged();
						} else {
							Utils.toast(sContext, "取消成功");
							sPartTTListBean.get(position)
									.setIscollection("0");
							sPartListAdapter.notifyDataSetChanged();
						}
					} else {
						Utils.toast(sContext, response.getMsg());
					}
				} catch (Exception e) {
					Utils.toast(sContext, "数据异常，请再试一次！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
				MyVolleyError aMyVolleyError = new MyVolleyError();
				Utils.toast(sContext, aMyVolleyError.getError(error));
			}
		});
		sCollectBaseBean.setTag(TAG_COLLECT);
		mVolleyQueue.add(sCollectBaseBean);
	}

	/**
	 * Pull-down refresh: resets to page 1 and reloads with the current filters.
	 */
	@Override
	public void onRefresh() {
		page = 0;
		inintData();
	}

	/**
	 * Load-more keeps the page counter, so the next page is requested and appended.
	 */
	@Override
	public void onMore() {
		inintData();
	}

	/**
	 * Timer callback set in onCreate; startTime is called only in inintData, so this covers list
	 * loads only.
	 */
	@Override
	public void onTimeFinsh() {
		mPullDownView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);
		if (mVolleyQueue != null) {
			// Only list requests are cancelled; apply and collect requests keep running.
			mVolleyQueue.cancelAll(TAG_PARTTT_LIST);
		}
	}

	/**
	 * Opens the detail screen for the tapped job and passes its part_id as "id".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is reduced by one before indexing sPartTTListBean, so position 1 opens
		// the item at index 0.
		startActivity(new Intent()
				.setClass(sContext, PartTimeDetailActivity.class)
				.putExtra("id", sPartTTListBean.get(position - 1).getPart_id()));
	}

	/**
	 * Binds sPartTTListBean to rows built from part_item_list and wires each row's collect and
	 * apply buttons to collect and aply.
	 */
	public class PartListAdapter extends BaseAdapter {

		private LayoutInflater listContainer;
		private Context sContext;
		/**
		 * Holder of the row being bound; getView overwrites it on every call, so it is valid only
		 * within that call.
		 */
		ListItemView listItemView;

		public PartListAdapter(Context context) {
			this.sContext = context;
			listContainer = LayoutInflater.from(sContext);
		}

		@Override
		public int getCount() {
			return sPartTTListBean.size();
		}

		@Override
		public Object getItem(int position) {
			return sPartTTListBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated only when none is recycled; its view lookups are stored in a
			// ListItemView tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.part_item_list,
						null);
				listItemView = new ListItemView();
				listItemView.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				listItemView.tv_place = (TextView) convertView
						.findViewById(R.id.tv_place);
				listItemView.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				listItemView.tv_company = (TextView) convertView
						.findViewById(R.id.tv_company);
				listItemView.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				listItemView.iv_tag = (ImageView) convertView
						.findViewById(R.id.iv_tag);
				listItemView.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				listItemView.tv_day = (TextView) convertView
						.findViewById(R.id.tv_day);
				listItemView.iv_v = (ImageView) convertView
						.findViewById(R.id.iv_v);
				listItemView.layout_collect = convertView
						.findViewById(R.id.layout_collect);
				listItemView.layout_apply = convertView
						.findViewById(R.id.layout_apply);
				listItemView.iv_collected = (ImageView) convertView
						.findViewById(R.id.iv_collected);
				listItemView.iv_apply = (ImageView) convertView
						.findViewById(R.id.iv_apply);
				listItemView.iv_bg = (ImageView) convertView
						.findViewById(R.id.iv_bg);
				listItemView.iv_img = (ImageView) convertView
						.findViewById(R.id.iv_img);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// The new bean is replaced at once by the item at this position; only that item's
			// fields are shown.
			PartTTListBean sPartTTList = new PartTTListBean();
			sPartTTList = sPartTTListBean.get(position);
			listItemView.tv_title.setText(sPartTTList.getName());
			asyncLoadImageGird(listItemView.iv_img, sPartTTList.getLogo());
			listItemView.tv_place.setText(sPartTTList.getAddress());
			listItemView.tv_num.setText(sPartTTList.getDistance());
			listItemView.tv_company.setText(sPartTTList.getCompany());
			listItemView.tv_time.setText(sPartTTList.getTime());
			listItemView.tv_money.setText(sPartTTList.getPrice());
			listItemView.tv_day.setText(sPartTTList.getUnit());
			// The VIP badge shows only when isvip is exactly "1".
			listItemView.iv_v.setVisibility(sPartTTList.getIsvip().equals("1") ? View.VISIBLE
					: View.GONE);
			// "1"按天结算
			// "2"按月结算
			if (sPartTTList.getMethod().equals("1")) {
				listItemView.iv_tag.setImageResource(R.drawable.ic_day_tag);
			} else if (sPartTTList.getMethod().equals("2")) {
				listItemView.iv_tag.setImageResource(R.drawable.ic_month_tag);
			}

			// Both icons are set in every branch, so a recycled row never keeps the previous
			// item's state.
			if (sPartTTList.getIscollection().equals("1")) {
				listItemView.iv_collected
						.setImageResource(R.drawable.ic_collect_check);
			} else {
				listItemView.iv_collected
						.setImageResource(R.drawable.ic_collect_normal);
			}
			if (sPartTTList.getIsapply().equals("1")) {
				listItemView.iv_apply
				.setImageResource(R.drawable.ic_aply_check);
			} else {
				listItemView.iv_apply
				.setImageResource(R.drawable.ic_aply_normal);
			}
			// The flags and id are read now and captured by the listeners; a tap sends the
			// opposite of the flag shown when the row was bound.
			final String aply = sPartTTList.getIsapply();
			final String collect = sPartTTList.getIscollection();
			final String part_id = sPartTTList.getPart_id();
			// Listeners are replaced on every bind, so a recycled row acts on its current position
			// and not the one it was built for.
			listItemView.layout_collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// For example, with iscollection "1" this calls collect(false, ...), which
					// sends the request as an uncollect.
					collect(!collect.equals("1"), part_id, position);
				}
			});
			listItemView.layout_apply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					aply(!aply.equals("1"), part_id, position);
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's views, found once per inflated row and stored as the row's tag.
		 */
		class ListItemView {
			public TextView tv_title;
			public TextView tv_place;
			public TextView tv_num;
			public TextView tv_company;
			public TextView tv_time;
			public ImageView iv_tag;
			public TextView tv_money;
			public TextView tv_day;
			public ImageView iv_v;
			public View layout_collect;
			public View layout_apply;
			public ImageView iv_collected;
			public ImageView iv_apply;
			public ImageView iv_bg;
			public ImageView iv_img;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch tests resultCode against 97, so the filter screen's result is applied only if
		// it finishes with result code 97.
		switch (resultCode) {
		case 97:
			// With no data intent, such as when the filter screen is closed without a result, the
			// filters and list stay unchanged.
			if (data != null) {
				place = data.getStringExtra("place");
				time = data.getStringExtra("time");
				type = data.getStringExtra("type");
				// After a filter is chosen, activity is set to "1" in place of the intent's value,
				// and page 0 makes the reload replace the list from page 1.
				activity = "1";
				page = 0;
				inintData();
			}
			break;
		default:
			break;
		}
	}

}
