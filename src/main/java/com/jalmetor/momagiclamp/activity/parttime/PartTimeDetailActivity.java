/*
 * Shows one part-time job posting chosen by id. It downloads the posting, fills a list header with
 * its fields and worker avatars, then pages in consultation questions as the list's rows. onCreate
 * builds the views through init, and inintData posts the detail request; getConsult is started
 * only when that request succeeds, so consultations are loaded only after a posting has arrived.
 * The page counter, the consult list and sPartTimeDetail are shared by the network callbacks, the
 * pull-down callbacks and the click handler. Collecting and signing up send their own requests and
 * change sPartTimeDetail's flags locally on success.
 */
package com.jalmetor.momagiclamp.activity.parttime;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalmetor.momagiclamp.activity.consult.ConsultActivity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.PartTimeDetailBaseBean;
import com.jalmetor.momagiclamp.bean.PartTimeDetailBean;
import com.jalmetor.momagiclamp.bean.ProductConsultBaseBean;
import com.jalmetor.momagiclamp.bean.ProductConsultBean;
import com.jalmetor.momagiclamp.bean.StudentsBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.CircleImageView;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click listener for the collect, sign-up and consult controls, and as the
 * pull-down listener that drives refresh and paging of the consultation list.
 */
public class PartTimeDetailActivity extends BaseActivity implements
		View.OnClickListener, PullDownView.OnPullDownListener {

	private Context sContext;

	/**
	 * Posting id taken from the launching intent's "id" extra; every request on this screen is
	 * keyed by it.
	 */
	private String id;
	/**
	 * Header view inflated without a parent and added to the list, so the job details and the
	 * consultation rows scroll together as one list.
	 */
	private View sHeadView;
	private HeadBar rlayout_part_detail_headbar;

	private PullDownView mPullDownView;
	private ListView mListView;
	private ImageView iv_day_tag, iv_collect;
	private TextView tv_job_name, tv_money, tv_zhaopin, tv_yuwei, tv_job,
			tv_date, tv_time, tv_content, tv_place, tv_company, tv_num,
			tv_consult;

	/**
	 * Starts as an empty bean so the click handler has an object before the detail arrives; it is
	 * replaced by the server data on success and then mutated in place by collect and aply.
	 */
	private PartTimeDetailBean sPartTimeDetail;

	private GsonPostRequest<PartTimeDetailBaseBean> mPartTimeDetailBaseBeanRequest;
	/**
	 * Request tags used only so onDestroy can cancel each kind of pending request.
	 */
	private final String TAG_COLLECT = "TAG_COLLECT";
	private final String TAG_DETAIL = "TAG_DETAIL";
	private final String TAG_CONSULT = "TAG_CONSULT";
	private final String TAG_APLY = "TAG_APLY";

	private TextView tv_day;

	/******** 报名的List ********/
	private ImageView iv_img1, iv_img2, iv_img3, iv_img4, iv_img5, iv_img6,
			iv_img7, iv_img8, iv_img9;

	/**
	 * Nine avatar slots in the header; student i from the detail response is shown in slot i.
	 */
	private ImageView[] iv_imgs;

	private List<StudentsBean> students;

	private View layout_visit;

	/******* 报名 *******/
	private GsonPostRequest<BaseBean> sAplyBaseBean;

	/******** 咨询 ********/
	private TextView iv_title_consult;
	private View v_line10, v_bottom;
	private GsonPostRequest<ProductConsultBaseBean> mProductConsultBaseBeanRequest;
	private RequestQueue mVolleyQueue;
	private ConsultAdapter sConsultAdapter;
	private List<ProductConsultBean> consult;

	/******** 收藏 ********/
	private GsonPostRequest<BaseBean> sCollectBaseBean;
	/**
	 * Last consultation page requested; 0 means none yet. getConsult increments it before sending,
	 * so the first request asks for page 1.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_part_time_detail);

		sContext = this;

		// All requests share the app-wide Volley queue, which is why they are tagged for
		// cancellation instead of being owned by this screen.
		mVolleyQueue = MyVolley.getRequestQueue();
		sHeadView = LayoutInflater.from(sContext).inflate(
				R.layout.part_time_detail_top, null);

		sPartTimeDetail = new PartTimeDetailBean();
		students = new ArrayList<StudentsBean>();
		consult = new ArrayList<ProductConsultBean>();

		init();
	}

	private void init() {
		id = getIntent().getStringExtra("id");

		rlayout_part_detail_headbar = (HeadBar) findViewById(R.id.rlayout_part_detail_headbar);
		rlayout_part_detail_headbar
				.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

					@Override
					public void onLeftButtonClicked(Button leftButton) {
						finish();
					}
				});

		tv_job_name = (TextView) sHeadView.findViewById(R.id.tv_job_name);
		iv_day_tag = (ImageView) sHeadView.findViewById(R.id.iv_day_tag);
		tv_money = (TextView) sHeadView.findViewById(R.id.tv_money);
		tv_zhaopin = (TextView) sHeadView.findViewById(R.id.tv_zhaopin);
		tv_yuwei = (TextView) sHeadView.findViewById(R.id.tv_yuwei);
		tv_job = (TextView) sHeadView.findViewById(R.id.tv_job);
		tv_date = (TextView) sHeadView.findViewById(R.id.tv_date);
		tv_time = (TextView) sHeadView.findViewById(R.id.tv_time);
		tv_content = (TextView) sHeadView.findViewById(R.id.tv_content);
		tv_place = (TextView) sHeadView.findViewById(R.id.tv_place);
		tv_company = (TextView) sHeadView.findViewById(R.id.tv_company);
		tv_num = (TextView) sHeadView.findViewById(R.id.tv_num);
		v_bottom = sHeadView.findViewById(R.id.v_bottom);

		layout_visit = findViewById(R.id.layout_visit);

		tv_consult = (TextView) findViewById(R.id.tv_consult);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		layout_visit.setOnClickListener(this);
		tv_consult.setOnClickListener(this);
		iv_collect.setOnClickListener(this);

		iv_img1 = (ImageView) sHeadView.findViewById(R.id.iv_img1);
		iv_img2 = (ImageView) sHeadView.findViewById(R.id.iv_img2);
		iv_img3 = (ImageView) sHeadView.findViewById(R.id.iv_img3);
		iv_img4 = (ImageView) sHeadView.findViewById(R.id.iv_img4);
		iv_img5 = (ImageView) sHeadView.findViewById(R.id.iv_img5);
		iv_img6 = (ImageView) sHeadView.findViewById(R.id.iv_img6);
		iv_img7 = (ImageView) sHeadView.findViewById(R.id.iv_img7);
		iv_img8 = (ImageView) sHeadView.findViewById(R.id.iv_img8);
		iv_img9 = (ImageView) sHeadView.findViewById(R.id.iv_img9);

		iv_imgs = new ImageView[] { iv_img1, iv_img2, iv_img3, iv_img4,
				iv_img5, iv_img6, iv_img7, iv_img8, iv_img9 };

		iv_title_consult = (TextView) sHeadView
				.findViewById(R.id.iv_title_consult);
		v_line10 = sHeadView.findViewById(R.id.v_line10);
		mPullDownView = (PullDownView) findViewById(R.id.partt_detail_list);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		// The header is added before setAdapter because older ListView versions accept header
		// views only before an adapter is set.
		mListView.addHeaderView(sHeadView);
		mPullDownView.addhead();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		sConsultAdapter = new ConsultAdapter(sContext);
		mListView.setAdapter(sConsultAdapter);
		mPullDownView.setHideHeader();
		mPullDownView.setHideFooter();
		mPullDownView.enableAutoFetchMore(false, 1);

		tv_day = (TextView) sHeadView.findViewById(R.id.tv_day);

		inintData();
	}

	private void inintData() {
		// This dialog stays up across both requests on success; it is dismissed in this request's
		// failure paths or when the consultation request answers.
		startProgressDialog("数据加载中");

		Class<PartTimeDetailBaseBean> clazz = PartTimeDetailBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		// Posts the user id and the posting id; the JSON reply is parsed into
		// PartTimeDetailBaseBean by the generic request.
		mPartTimeDetailBaseBeanRequest = new GsonPostRequest(
				"http://api.example/api_v2/index.php/parttime_info", clazz, stub.getPartDetail(
						Utils.getUid(sContext), id),
				new Response.Listener<PartTimeDetailBaseBean>() {

					@Override
					public void onResponse(PartTimeDetailBaseBean response) {
						// Any exception while binding fields, such as a missing value, lands in
						// the catch below and is reported as a generic data error.
						try {
							// Only a result of "1" counts as success; a null, empty or other
							// result takes the error branch with the same toast.
							if (response.getResult() != null
									&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									// Resets the pull-down view's loading states, which matters
									// when this run was triggered by onRefresh.
									mPullDownView.notifyDidMore();
									mPullDownView.RefreshComplete();

									sPartTimeDetail = response.getData();
									tv_job_name.setText(sPartTimeDetail
											.getTitle());
									// The pay-method code selects the badge: "1" shows the
									// daily-pay icon, "2" the monthly-pay icon, and any other
									// value hides the badge.
									if (sPartTimeDetail.getMethod().equals("1")) {
										iv_day_tag
												.setImageResource(R.drawable.ic_day_pay);
									} else if (sPartTimeDetail.getMethod()
											.equals("2")) {
										iv_day_tag
												.setImageResource(R.drawable.ic_month_pay);
									} else {
										iv_day_tag.setVisibility(View.GONE);
									}
									tv_money.setText(sPartTimeDetail.getWage());
									tv_zhaopin.setText("招聘"
											+ sPartTimeDetail.getNumber() + "人");
									tv_yuwei.setText("余位"
											+ sPartTimeDetail.getSurplus()
											+ "人");
									tv_job.setText(sPartTimeDetail.getTags());
									tv_date.setText(sPartTimeDetail
											.getStart_date()
											+ "-"
											+ sPartTimeDetail.getEnd_date());
									tv_time.setText(sPartTimeDetail
											.getStart_time()
											+ "-"
											+ sPartTimeDetail.getEnd_time());
									tv_content.setText(sPartTimeDetail
											.getContent());
									tv_place.setText(sPartTimeDetail
											.getAddress());
									tv_company.setText("以上工作由"
											+ sPartTimeDetail.getCompany_name()
											+ "提供");
									tv_num.setText("("
											+ sPartTimeDetail.getCount() + ")");

									// The student list is replaced by the server's, and each entry
									// makes its matching slot visible with that student's head
									// image; slots with no matching entry are left as they were.
									students = sPartTimeDetail.getStudents();

									if (students != null) {
										for (int i = 0; i < students.size(); i++) {
											iv_imgs[i]
													.setVisibility(View.VISIBLE);
											asyncLoadImageGird(
													iv_imgs[i], students.get(i)
															.getHead_url());
										}
									}

									// An iscollection value of "1" means collected; any other
									// value shows the uncollected icon. collect relies on the same
									// flag to choose its toggle direction.
									if (sPartTimeDetail.getIscollection()
											.equals("1")) {
										iv_collect
												.setImageResource(R.drawable.ic_part_detail_collect);
									} else {
										iv_collect
												.setImageResource(R.drawable.ic_part_detail_uncollect);
									}

									// The unit code picks the wage suffix: "1" gives yuan per
									// hour, "2" yuan per day, and anything else yuan per month.
									tv_day.setText(sPartTimeDetail
											.getUnit()
											.equals("1") ? "元/小时"
											: (sPartTimeDetail.getUnit().equals(
													"2") ? "元/天" : "元/月"));
									// The first consultation page is chained here so it always
									// follows a loaded posting; after onRefresh has reset page to
									// 0, this becomes page 1 again.
									getConsult();

								} else {
									stopProgressDialog();
									mPullDownView.RefreshComplete();
									Utils.toast(sContext, "数据异常，请再试一次！");
								}
							} else {
								stopProgressDialog();
								mPullDownView.RefreshComplete();
								Utils.toast(sContext, "数据异常，请再试一次！");
							}
						} catch (Exception e) {
							stopProgressDialog();
							mPullDownView.RefreshComplete();
							Utils.toast(sContext, "数据异常，请再试一次！");
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				stopTime();
				stopProgressDialog();
				mPullDownView.RefreshComplete();
				MyVolleyError aMyVolleyError = new MyVolleyError();
				Utils.toast(sContext, aMyVolleyError.getError(error));

			}
		});
		mPartTimeDetailBaseBeanRequest.setTag(TAG_DETAIL);
		mVolleyQueue.add(mPartTimeDetailBaseBeanRequest);
	}

	/**
	 * Fetches the next consultation page for the posting and either replaces or extends the
	 * adapter's list. It is called from the detail success path and from onMore.
	 */
	private void getConsult() {
		// Increments before building the request so the page sent is the new value; for example,
		// after page 1 has loaded, onMore asks for page 2.
		page++;

		Class<ProductConsultBaseBean> clazz = ProductConsultBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		// Sends the posting id, the page number as a string, and the literal "3".
		mProductConsultBaseBeanRequest = new GsonPostRequest(
				"http://api.example/api_v2/index.php/get_product_consultation", clazz, stub.getConsult(id,
						page + "", "3"),
				new Response.Listener<ProductConsultBaseBean>() {

					@Override
					public void onResponse(ProductConsultBaseBean response) {
						// Dismisses the dialog started in inintData whatever this reply contains.
						stopProgressDialog();
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									mPullDownView.notifyDidMore();
									mPullDownView.RefreshComplete();
									// Page 1 replaces the list so a refresh does not duplicate
									// rows; later pages are appended. Either way the adapter is
									// told to redraw.
									if (page == 1) {
										consult.clear();
										consult.addAll(response.getData());
										sConsultAdapter.notifyDataSetChanged();
									} else {
										consult.addAll(response.getData());
										sConsultAdapter.notifyDataSetChanged();
									}
									// With at least one consultation the section title and divider
									// are shown and the header's bottom spacer is hidden; with
									// none the reverse applies.
									if (consult.size() > 0) {
										iv_title_consult
												.setVisibility(View.VISIBLE);
										v_line10.setVisibility(View.VISIBLE);
										v_bottom.setVisibility(View.GONE);
									} else {
										iv_title_consult
												.setVisibility(View.GONE);
										v_line10.setVisibility(View.GONE);
										v_bottom.setVisibility(View.VISIBLE);
									}
								} else {
									mPullDownView.RefreshComplete();
								}
							} else {
								mPullDownView.RefreshComplete();
							}
						} catch (Exception e) {
							// On a parse failure or a network error the section title and divider
							// are hidden, but rows already in the list stay.
							mPullDownView.RefreshComplete();
							Utils.toast(sContext, "数据异常，请再试一次！");
							iv_title_consult.setVisibility(View.GONE);
							v_line10.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						mPullDownView.RefreshComplete();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(sContext, aMyVolleyError.getError(error));
						iv_title_consult.setVisibility(View.GONE);
						v_line10.setVisibility(View.GONE);
					}
				});
		mProductConsultBaseBeanRequest.setTag(TAG_CONSULT);
		mVolleyQueue.add(mProductConsultBaseBeanRequest);
	}

	/**
	 * Toggles the posting's collected state on the server and then flips the local flag and icon
	 * to match. The same request serves both directions, so local state must track the server's.
	 */
	private void collect() {
		Class<BaseBean> clazz = BaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		sCollectBaseBean = new GsonPostRequest("http://api.example/api_v2/index.php/product_collection", clazz,
				stub.getSouCangOrNoShouCangBuilder(Utils.getUid(sContext), id,
						"3"), new Response.Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean response) {
						stopProgressDialog();
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {

									// A flag of "2" means not collected, so success now means
									// collected ("1"); any other value is treated as collected,
									// and success means it was removed, which sets "2".
									if (sPartTimeDetail.getIscollection()
											.equals("2")) {
										Utils.toast(sContext, "收藏成功");
										sPartTimeDetail.setIscollection("1");
										iv_collect
												.setImageResource(R.drawable.ic_part_detail_collect);
									} else {
										Utils.toast(sContext, "取消成功");
										sPartTimeDetail.setIscollection("2");
										iv_collect
												.setImageResource(R.drawable.ic_part_detail_uncollect);
									}

								} else {
									Utils.toast(sContext, response.getMsg());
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
	 * Signs the user up for the posting. On success only the local isapply flag changes, to "1",
	 * which makes later taps on the sign-up area show the already-registered toast.
	 */
	private void aply() {
		Class<BaseBean> clazz = BaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		sAplyBaseBean = new GsonPostRequest("http://api.example/api_v2/index.php/parttime_signup", clazz,
				stub.getAply(Utils.getUid(sContext), id), new Response.Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean response) {
						stopProgressDialog();
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									Utils.toast(sContext, "报名成功");
									sPartTimeDetail.setIsapply("1");
								} else {
									Utils.toast(sContext, response.getMsg());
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
		sAplyBaseBean.setTag(TAG_APLY);
		mVolleyQueue.add(sAplyBaseBean);
	}

	/**
	 * Joins the two strings and colors only the second part with min_txt. For example, a prefix of
	 * length 3 followed by "ok" gives a string of length 5 with the span covering indices 3 to 5.
	 * INCLUSIVE_EXCLUSIVE extends the color to text inserted at the span's start.
	 */
	private SpannableString setTextStyle(String str1, String str2) {
		String str = str1.concat(str2);
		SpannableString msp = new SpannableString(str);
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.min_txt)), str1.length(), str.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return msp;
	}

	/**
	 * Cancels every request this screen may have queued, so that Volley does not deliver their
	 * listeners after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		mVolleyQueue.cancelAll(TAG_DETAIL);
		mVolleyQueue.cancelAll(TAG_CONSULT);
		mVolleyQueue.cancelAll(TAG_COLLECT);
		mVolleyQueue.cancelAll(TAG_APLY);
		super.onDestroy();
	}

	/**
	 * Pull-to-refresh resets paging and reloads the posting; the detail success path then reloads
	 * consultations from page 1.
	 */
	@Override
	public void onRefresh() {
		page = 0;
		inintData();
	}

	/**
	 * Loading more asks for the page after the current one.
	 */
	@Override
	public void onMore(){
		getConsult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_collect:
			collect();
			break;
		case R.id.layout_visit:
			// Sign-up is sent only when isapply is exactly "0"; any other value is treated as
			// already registered.
			if (sPartTimeDetail.getIsapply().equals("0")) {
				aply();
			} else {
				Utils.toast(sContext, "亲~您已经报过名了");
			}
			break;
		case R.id.tv_consult:
			// Opens the consultation screen for this posting with the extra keys written exactly
			// as "prouct_id" and "type", so any rename must match where they are read.
			startActivity(new Intent().setClass(sContext,
					ConsultActivity.class).putExtra("prouct_id", id)
					.putExtra("type", "3"));
			break;
		default:
			break;
		}
	}

	/**
	 * Adapts the outer consult list to rows; it reads the activity's list directly, so every
	 * change to that list must be followed by notifyDataSetChanged.
	 */
	private class ConsultAdapter extends BaseAdapter {

		ViewHolder holder;
		private Context sContext;
		private LayoutInflater listContainer;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();
		protected DisplayImageOptions mImageOptionssmalllist;

		public ConsultAdapter(Context context) {
			sContext = context;
			listContainer = LayoutInflater.from(sContext); // 创建视图容器并设置上下文
			// Placeholder for loading, empty-URI and failed images, with memory and disk caching
			// and EXIF orientation respected.
			mImageOptionssmalllist = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_adviserment)
					.showImageForEmptyUri(R.drawable.default_adviserment)
					.showImageOnFail(R.drawable.default_adviserment)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
		}

		@Override
		public int getCount() {
			return consult.size();
		}

		@Override
		public Object getItem(int position) {
			return consult.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycles row views through a ViewHolder stored in the view's tag, so the child
			// lookups happen once per inflated row.
			if (convertView == null) {
				convertView = listContainer.inflate(
						R.layout.detail_consult_item_list, null);
				holder = new ViewHolder();
				holder.civ_head = (CircleImageView) convertView
						.findViewById(R.id.civ_head);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_question = (TextView) convertView
						.findViewById(R.id.tv_question);
				holder.tv_reply = (TextView) convertView
						.findViewById(R.id.tv_reply);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.v_bottom = convertView.findViewById(R.id.v_bottom);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both branches set visibility because a recycled row keeps the state of the item it
			// showed before; an empty or null reply hides the line.
			if (consult.get(position).getReply() != null
					&& !consult.get(position).getReply().equals("")) {
				holder.tv_reply.setVisibility(View.VISIBLE);
				holder.tv_reply.setText(setTextStyle("回复:",
						consult.get(position).getReply()));
			} else {
				holder.tv_reply.setVisibility(View.GONE);
			}

			asyncLoadImageGird(holder.civ_head, consult
					.get(position).getUser_head());

			holder.tv_name.setText(consult.get(position).getUser_name());
			holder.tv_question.setText(consult.get(position).getContent());
			holder.tv_time.setText(consult.get(position).getDatetime());

			// The bottom spacer appears only under the last row. With three items, only position 2
			// shows it.
			if (position == consult.size() - 1) {
				holder.v_bottom.setVisibility(View.VISIBLE);
			} else {
				holder.v_bottom.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			public CircleImageView civ_head;
			public TextView tv_name;
			public TextView tv_question;
			public TextView tv_reply;
			public TextView tv_time;
			public View v_bottom;
		}
	}

	/**
	 * Fades in each image URI the first time it finishes loading in the process; later loads of
	 * the same URI are shown without animation.
	 */
	private static class AnimateSmallListDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs is shared by every instance and only grows. The
		 * synchronized wrapper makes each single list call thread-safe.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips both the animation and the recording, so a later successful load
			// of that URI still fades in.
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
