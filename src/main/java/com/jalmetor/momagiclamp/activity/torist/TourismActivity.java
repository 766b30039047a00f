/*
 * Loads a list of tourism items from a POST endpoint into a pull-down list and lets the user flip
 * each item's collected flag. onCreate sets up the header bar, the list and a retry panel, then
 * calls inintData, which is also reached by pull-to-refresh and by the retry button. Each load
 * shows a progress dialog and starts a timer before queueing a Volley request. A good response
 * replaces the shared sTourism list that the inner adapter reads for every row; a failure or an
 * empty result hides the list behind the retry panel with a message. Each row's favourite area
 * calls gotoshoucangorcannel with its position, and onTimeFinsh shows a timeout message if no list
 * response has arrived and cancels any pending list request.
 */
package com.jalmetor.momagiclamp.activity.torist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.TourismBaseBean;
import com.jalmetor.momagiclamp.bean.TourismBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 类名：旅游列表界面 类的作用：显示旅游列表
 */
public class TourismActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, BaseActivity.TimeFinshListener,
		PullDownView.OnPullDownListener {
	private Context sContext;
	/**
	 * Shared Volley queue from MyVolley; list and collect requests both go through it and are told
	 * apart by their tags.
	 */
	private RequestQueue mVolleyQueue;

	private ListView mListView;
	private PullDownView mPullDownView;
	private HeadBar mHeadBar;
	private TourismAdapter sTourismAdapter;
	/**
	 * Backing list shared by the adapter and the collect request; it is created once in inintView
	 * and afterwards only cleared and refilled, so the adapter always reads the same instance.
	 */
	private List<TourismBean> sTourism;
	/**
	 * Latest list request; onTimeFinsh reads it to see whether a response was delivered.
	 */
	private GsonPostRequest<TourismBaseBean> mTourismBaseBeanRequest;
	/**
	 * Only requests with this tag are cancelled on timeout; collect requests carry TAG_COLLECT
	 * instead.
	 */
	private final String TAG_TOURISM = "TAG_TOURISM";
	private TextView resultTv;
	/**
	 * Panel holding resultTv and againBtn, shown in place of the list when a load fails or returns
	 * no items.
	 */
	private View againView;
	private Button againBtn;
	private GsonPostRequest<BaseBean> mZanRequest;
	private final String TAG_COLLECT = "TAG_COLLECT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourism);
		sContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		// Registers this activity as the TimeFinshListener for the timer that startTime and
		// stopTime control.
		setTimeFinshListener(this);
		inintView();
		// The first request has already been queued by inintView at this point; its callbacks use
		// againView and resultTv, which are looked up here.
		inintAgainView();
	}

	private void inintView() {
		// Title for the head bar comes from the launching Intent's cerntertv extra and is null
		// when the extra is absent.
		String cerntertv = getIntent().getStringExtra("cerntertv");
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_touristm_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
			@Override
			public void onLeftButtonClicked(Button leftButton) {
				finish();
			}
		});
		mHeadBar.setCenterTextText(cerntertv);

		sTourism = new ArrayList<TourismBean>();

		mPullDownView = (PullDownView) findViewById(R.id.consult_touristm_list);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mPullDownView.addhead();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		sTourismAdapter = new TourismAdapter(sContext);
		mListView.setAdapter(sTourismAdapter);
		mPullDownView.setShowHeader();
		// Only pull-down refresh is used: the footer is hidden and onMore does nothing.
		mPullDownView.setHideFooter();
		mPullDownView.enableAutoFetchMore(false, 1);
		mListView.setOnItemClickListener(this);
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
				inintData();
			}
		});
	}

	private void inintData() {
		// Every response and error path below stops both the dialog and the timer started here.
		startProgressDialog("数据加载中");
		startTime();
		Class<TourismBaseBean> c = TourismBaseBean.class;
		NetWorkStub s = new NetWorkBuilder();
		// The POST body is built by NetWorkBuilder.getTourism from the current uid, and Gson
		// parses the reply into TourismBaseBean.
		mTourismBaseBeanRequest = new GsonPostRequest<TourismBaseBean>(
				"http://api.example/api_v2/index.php/tourism_list", c,
				s.getTourism(Utils.getUid(sContext)),
				new Response.Listener<TourismBaseBean>() {
					@Override
					public void onResponse(TourismBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							// Success only when result is exactly "1"; any other value, such as
							// "0", takes the else branch and shows the server's msg.
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								// Ends both the more and the refresh state, since this load may
								// have been started by onRefresh.
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();
								// Data replaces the list rather than being appended, so repeated
								// refreshes never duplicate rows; a null data list throws here and
								// ends in the catch block.
								if (response.getData().size() > 0) {
									mPullDownView.setVisibility(View.VISIBLE);
									againView.setVisibility(View.GONE);
									sTourism.clear();
									sTourism.addAll(response.getData());
									sTourismAdapter.notifyDataSetChanged();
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
						// MyVolleyError turns the Volley error into the text shown to the user.
						MyVolleyError aMyVolleyError = new MyVolleyError();
						resultTv.setText(aMyVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);
					}
				});
		mTourismBaseBeanRequest.setTag(TAG_TOURISM);
		mVolleyQueue.add(mTourismBaseBeanRequest);
	}

	/**
	 * Sends a collect request for sTourism.get(pos), where pos is the adapter position with no
	 * header offset, and on success flips that item's flag locally instead of reloading the list.
	 */
	private void gotoshoucangorcannel(final int pos) {
		startProgressDialog("提交");
		startTime();
		Class<BaseBean> c = BaseBean.class;
		NetWorkStub s = new NetWorkBuilder();
		mZanRequest = new GsonPostRequest<BaseBean>(
				"http://api.example/api_v2/index.php/product_collection", c,
				s.getSouCangOrNoShouCangBuilder(Utils.getUid(sContext),
						sTourism.get(pos).getId(), "2"),
				new Response.Listener<BaseBean>() {
					@Override
					public void onResponse(BaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								// Example: a flag of "1" becomes "2" with one toast; any other
								// value, including "2", becomes "1" with the other; a null flag
								// throws and ends in the generic toast, leaving the list
								// unchanged.
								if (sTourism.get(pos).getIsollection()
										.equals("1")) {
									sTourism.get(pos).setIsollection("2");
									Utils.toast(sContext, "取消收藏");
								} else {
									sTourism.get(pos).setIsollection("1");
									Utils.toast(sContext, "收藏成功");
								}
								// Redraws the rows so getView picks the icon that matches the new
								// flag.
								sTourismAdapter.notifyDataSetChanged();
							} else {
								Utils.toast(sContext, response.getMsg());
							}
						} catch (Exception e) {
							Utils.toast(sContext, "数据异常，请再试一次!");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed collect request only toasts; the list and the retry panel stay
						// as they are.
						stopProgressDialog();
						stopTime();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(sContext, aMyVolleyError.getError(error));
					}
				});
		// onTimeFinsh does not cancel this tag, so a slow collect request still completes after
		// the timer fires.
		mZanRequest.setTag(TAG_COLLECT);
		mVolleyQueue.add(mZanRequest);
	}

	@Override
	public void onTimeFinsh() {
		// The timeout text is shown only if no list response has been delivered, but cancelAll
		// runs either way and drops any list request still pending.
		if (!mTourismBaseBeanRequest.hasHadResponseDelivered()) {
			mPullDownView.setVisibility(View.GONE);
			resultTv.setText("网络连接超时，请再试一次！");
			againView.setVisibility(View.VISIBLE);
		}
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_TOURISM);
		}
	}

	@Override
	public void onRefresh() {
		// Refresh reloads the whole list through the same path as the first load and the retry
		// button.
		inintData();
	}

	@Override
	public void onMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list has a header row, so item positions are shifted by one
		startActivity(new Intent().setClass(sContext,
				TouristDetailActivity.class).putExtra("id", sTourism.get(
				position - 1).getId()));
	}

	/**
	 * 类名：旅游列表适配器 类的作用：显示列表
	 */
	private class TourismAdapter extends BaseAdapter {
		/**
		 * Inflates touristm_list_item for new rows; row data is read straight from the outer
		 * sTourism list.
		 */
		private LayoutInflater listContainer;
		private Context sContext;
		/**
		 * Holder of the row being bound, reassigned on each getView call from a new holder or the
		 * recycled row's tag.
		 */
		ListItemView listItemView;
		// 图片缓存类
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		protected DisplayImageOptions mImageOptionssmalllist;
		/**
		 * One listener shared by all rows, so each image URL fades in only the first time it is
		 * shown.
		 */
		private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();

		public TourismAdapter(Context context) {
			sContext = context;
			listContainer = LayoutInflater.from(sContext);
			// Loading, empty URI and failure all show default_adviserment; images are cached in
			// memory and on disk, and EXIF orientation is applied.
			mImageOptionssmalllist = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_adviserment)
					.showImageForEmptyUri(R.drawable.default_adviserment)
					.showImageOnFail(R.drawable.default_adviserment)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
		}

		@Override
		public int getCount() {
			return sTourism.size();
		}

		@Override
		public Object getItem(int position) {
			return sTourism.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; onItemClick ignores the id and uses the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Views are looked up once when a row is inflated and kept in its tag, then reused
			// when the ListView recycles the row.
			if (convertView == null) {
				convertView = listContainer
						.inflate(R.layout.touristm_list_item, null);
				listItemView = new ListItemView();
				listItemView.layout_tourism_fav = convertView
						.findViewById(R.id.layout_tourism_fav);
				listItemView.iv_touristm = (ImageView) convertView
						.findViewById(R.id.iv_touristm);
				listItemView.iv_collect = (ImageView) convertView
						.findViewById(R.id.iv_collect);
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
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			TourismBean sTourismBean = sTourism.get(position);
			// Wraps the row's image view with -1 and 490dp converted to pixels by Utils.dip2px; a
			// new wrapper is made on each bind.
			HackyImageViewAware aImageAware = new HackyImageViewAware(
					listItemView.iv_touristm, -1,
					Utils.dip2px(sContext, 490.0F));
			imageLoader.displayImage(sTourismBean.getImg(), aImageAware,
					mImageOptionssmalllist, animateFirstListenerlist);
			// Hot text is the hot_num string followed by getHot, while the purchase text below
			// puts the count before ren_buy.
			listItemView.tv_touristm_fav.setText(sContext.getResources()
					.getString(R.string.hot_num)
					+ sTourismBean.getHot());
			listItemView.tv_touristm_title.setText(sTourismBean.getTitle());
			listItemView.tv_touristm_content.setText(sTourismBean.getSubtitle());
			listItemView.tv_touristm_money.setText(sTourismBean.getPrice());
			listItemView.tv_touristm_time.setText(sTourismBean.getOuttime());
			listItemView.tv_touristm_num
					.setText(sTourismBean.getPurchasecount()
							+ sContext.getResources().getString(
									R.string.ren_buy));
			// Any value other than "1" shows the uncollected icon; a null flag throws here.
			if (sTourismBean.getIsollection().equals("1")) {
				listItemView.iv_collect.setImageResource(R.drawable.ic_collected);
			} else {
				listItemView.iv_collect.setImageResource(R.drawable.ic_uncollected);
			}
			// A new listener is set on every bind, so a recycled row sends its current position,
			// not the one it had when inflated.
			listItemView.layout_tourism_fav
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoshoucangorcannel(position);
						}
					});
			return convertView;
		}

		/**
		 * Per-row cache of child views stored in the row's tag.
		 */
		class ListItemView {
			private TextView tv_touristm_fav;
			private TextView tv_touristm_title;
			private TextView tv_touristm_content;
			private TextView tv_touristm_money;
			private TextView tv_touristm_time;
			private TextView tv_touristm_num;
			private View layout_tourism_fav;
			private ImageView iv_touristm;
			private ImageView iv_collect;
		}
	}

	/**
	 * The record of shown URLs is kept in a static list, so it outlives this activity and is
	 * shared by every instance.
	 */
	private static class AnimateSmallListDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Gains one entry per distinct URL and is never cleared here.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first time URL A finishes loading it fades in over 500 ms and is
				// recorded; when A is shown again it appears without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
