/*
 * Builds the shop's home screen inside a pull-to-refresh list: a header with an auto-scrolling ad
 * carousel, a limited-offer strip with a live countdown and a credit-application banner, a
 * boutique list shown through TypeAdapter, and a footer of up to ten gift images. A single
 * home-data request fills all of these. inintData sends it silently when the view is built, and
 * onRefresh sends it again on pull-down with a timer, error toasts and section visibility toggles.
 * Each successful response refills the shared lists, rebuilds the carousel pages, restarts the
 * countdown from the server's remaining seconds and notifies the adapters. A single-thread
 * scheduler advances the carousel through a Handler, onScroll fades in the title bar, and
 * onDestroy cancels the tagged requests, the countdown and the scheduler.
 */
package com.jalmetor.momagiclamp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseFragment;
import com.jalmetor.momagiclamp.activity.comm.BaseFragment.TimeFinshListener;
import com.jalmetor.momagiclamp.activity.goods.LimitedShopActivity;
import com.jalmetor.momagiclamp.activity.goods.ShopDetailAcitivityNew;
import com.jalmetor.momagiclamp.activity.goods.ShopListActivity;
import com.jalmetor.momagiclamp.activity.other.WebViewActivity;
import com.jalmetor.momagiclamp.activity.registe.LoginActivity;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep1Activity;
import com.jalmetor.momagiclamp.adapter.TypeAdapter;
import com.jalmetor.momagiclamp.bean.HomeAdBean;
import com.jalmetor.momagiclamp.bean.HomeBaseBean;
import com.jalmetor.momagiclamp.bean.HomeBoutique;
import com.jalmetor.momagiclamp.bean.HomeGift;
import com.jalmetor.momagiclamp.bean.HomeLimitBean;
import com.jalmetor.momagiclamp.bean.RenzhengStateBaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.DialogFactory;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;
import com.jalmetor.momagiclamp.view.PullDownView;
import com.jalmetor.momagiclamp.view.PullDownView.OnPullDownListener;
import com.jalmetor.momagiclamp.view.PullDownView.OnScrollChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */
@SuppressLint("NewApi")
public class HomeFragment extends BaseFragment implements OnClickListener, TimeFinshListener, OnPullDownListener, OnScrollChangedListener {

	/**
	 * Set to the host Activity in onCreate. It is used for intents, toasts, the dialog factory and
	 * image views, and is cast to MainActivity when the credit account is opened.
	 */
	private Context mContext;
	private DialogFactory mDialogFactory;
	private RequestQueue mVolleyQueue;
	/**
	 * Reassigned by both inintData and onRefresh. Every request built here carries
	 * TAG_HOMEREQUEST, so cancelAll can drop them together.
	 */
	private GsonGetRequest<HomeBaseBean> mHomeBaseBeanRequest; // 首页接口
	private ImageView helpTv;
	private PullDownView mPullDownView;
	private ListView mListView;

	/**
	 * Cleared and refilled on each successful response. inintLimitData reads its size to choose a
	 * layout, and onClick indexes entries 0 to 2 directly, so a slot must only be clickable while
	 * its entry exists.
	 */
	private ArrayList<HomeLimitBean> mHomeLimitBean = new ArrayList<HomeLimitBean>();// 限时优惠
	
	// 限时优惠
	private View limitedView1,limitedView2,limitedView3,limitedView4;
	private ImageView limitedImg1, limitedImg2, limitedImg3;
	private TextView limitedNameTv1, limitedNameTv2, limitedNameTv3;
	private TextView limitedMoneyTv1, limitedMoneyTv2, limitedMoneyTv3;
	private View limitedline1,limitedline2;
	private ImageView xyrzImg;
	private TextView xianshiTv;
	/**
	 * Rebuilt by the stopCount/startCount pair whenever new data arrives. It is null between
	 * stopCount and the next startCount.
	 */
	private CheckCountDown mCountDown; // 限时优惠倒计时
	/**
	 * Countdown components shown as "tian天 hour:minute:miao". They are derived from INTERVAL in
	 * the response handlers and then decremented in place by CheckCountDown.onTick, once per
	 * second.
	 */
	private int tian = 0, hour = 0, minute = 0, miao = 0;
	/**
	 * Remaining seconds of the limited offer, parsed from the server's time string. It is
	 * multiplied by 1000 to give the timer's length in milliseconds.
	 */
	private long INTERVAL = 0;

	// 轮播图
	private RelativeLayout pager;
	/**
	 * Created at most once, on the first ad load. Later refreshes reuse the running ScrollTask
	 * instead of scheduling another. It is shut down and nulled in onDestroy.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private ViewPager viewPager;
	/**
	 * Shared between ScrollTask, which runs on the scheduler thread, and MyPageChangeListener,
	 * which runs on the UI thread. It holds the carousel page that the Handler should show next.
	 */
	private int currentItem = 0;
	private HomeImageAdapter imageAdapter;
	/**
	 * Ratio of carousel height to screen width. On a 1080 px wide screen the pager is 1080 *
	 * 0.59375 = 641 px tall.
	 */
	private double percentage = 0.59375;
	private ArrayList<HomeAdBean> mHomeAD = new ArrayList<HomeAdBean>();// 轮播图列表
	/**
	 * Scratch holder overwritten on each pass of the loop in inintAdData.
	 */
	private HomeAdBean sHomeAD = new HomeAdBean();

	private DisplayMetrics dm;
	private int screenWidth;
	private View mHeadView, giftView;

	private LinearLayout mview;
	/**
	 * Replaced with a fresh list by initViewPager on every response. It holds one ImageView per
	 * ad, and HomeImageAdapter hands these views to the pager by position.
	 */
	private List<ImageView> imageViews;// 滑动的图片集合
	/**
	 * Holds the six indicator views from the header layout. The number of entries does not follow
	 * the number of ads.
	 */
	private List<View> dots;// 图片标题正文的那些点

	private TypeAdapter mSortadapter;

	// 精品、礼物
	private ArrayList<HomeBoutique> sHomeBoutique;
	private ArrayList<HomeGift> sHomeGift;

	/**
	 * Reset to false in onResume. The carousel click handler returns early while it is true.
	 */
	private boolean mIsclick = false;

	private GsonGetRequest<RenzhengStateBaseBean> mRenzhengStateBaseBeanRequest;

	/**
	 * Shared tag for every request this fragment queues. onDestroy and onTimeFinsh cancel all of
	 * them by this tag.
	 */
	private final String TAG_HOMEREQUEST = "HOMEREQUEST";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Context, request queue and dialog factory are set up here, before onCreateView, because
		// inintView and inintData use them.
		mContext = getActivity();
		mVolleyQueue = MyVolley.getRequestQueue();
		mDialogFactory = new DialogFactory(mContext);
		// Registers this fragment as the base class's timeout listener, so onTimeFinsh receives
		// the callback.
		setTimeFinshListener(this); // 回调
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header and footer are inflated without a parent before inintView runs, because
		// inintView looks up their children and attaches them to the list as header and footer.
		View view = inflater.inflate(R.layout.activity_home_frag, container, false);
		mHeadView = LayoutInflater.from(mContext).inflate(R.layout.home_head_bg, null);
		giftView = LayoutInflater.from(mContext).inflate(R.layout.activity_gift_bottom, null);
		inintView(view);
		return view;
	}

	@Override
	public void onResume() {
		// Clears the carousel click guard and silently refreshes the cached verification status
		// each time the screen returns to the foreground.
		mIsclick = false;
		getRenZhengStateEx();
		super.onResume();
	}

	public HomeFragment() { // 构造
	}

	@SuppressLint("InflateParams")
	private void inintView(View view) {
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		mview = (LinearLayout) mHeadView.findViewById(R.id.home_view_ly);
		pager = (RelativeLayout) mHeadView.findViewById(R.id.home_view);
		// Gives the carousel a height proportional to screen width, so the ad images keep the same
		// aspect on every device.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenWidth * percentage));
		pager.setLayoutParams(lp);

		xianshiTv = (TextView) mHeadView.findViewById(R.id.djs_time);
		// Placeholder text shown before any data arrives. With all counters still 0 it reads "00天
		// 0:00:00".
		xianshiTv.setText("0" + tian + "天 " + hour + ":0" + minute + ":0" + miao);

		limitedView1=mHeadView.findViewById(R.id.xianshiyouhui_rl);
		limitedView1.setOnClickListener(this);
		
		// 限时优惠
		limitedView2= mHeadView.findViewById(R.id.home_yhim_ly);
		limitedView2.setOnClickListener(this);
		// The offer row is one third of the screen wide in height, which matches the height used
		// for each offer image in inintLimitData.
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, screenWidth / 3);
		limitedView2.setLayoutParams(lp1);

		limitedView3=mHeadView.findViewById(R.id.home_xsyh_tvly);
		limitedView3.setOnClickListener(this);
		// The name and price rows stay hidden until inintLimitData has at least one product to
		// show.
		limitedView3.setVisibility(View.GONE);
		
		limitedView4=mHeadView.findViewById(R.id.home_xsyh_moneyly);
		limitedView4.setOnClickListener(this);
		limitedView4.setVisibility(View.GONE);
		
		limitedImg1 = (ImageView) mHeadView.findViewById(R.id.home_xsyh_img1);
		limitedline1 = mHeadView.findViewById(R.id.home_xsyh_imgline1);
		limitedImg2 = (ImageView) mHeadView.findViewById(R.id.home_xsyh_img2);
		limitedline2 = mHeadView.findViewById(R.id.home_xsyh_imgline2);
		limitedImg3 = (ImageView) mHeadView.findViewById(R.id.home_xsyh_img3);
		// INVISIBLE rather than GONE keeps the space of the three image slots and their
		// separators, so the row layout does not shift when fewer products arrive.
		limitedImg1.setVisibility(View.INVISIBLE);
		limitedline1.setVisibility(View.INVISIBLE);
		limitedImg2.setVisibility(View.INVISIBLE);
		limitedline2.setVisibility(View.INVISIBLE);
		limitedImg3.setVisibility(View.INVISIBLE);
		limitedNameTv1 = (TextView) mHeadView.findViewById(R.id.home_xsyh_tv1);
		limitedNameTv2 = (TextView) mHeadView.findViewById(R.id.home_xsyh_tv2);
		limitedNameTv3 = (TextView) mHeadView.findViewById(R.id.home_xsyh_tv3);
		limitedMoneyTv1 = (TextView) mHeadView.findViewById(R.id.home_xsyh_moneytv1);
		limitedMoneyTv2 = (TextView) mHeadView.findViewById(R.id.home_xsyh_moneytv2);
		limitedMoneyTv3 = (TextView) mHeadView.findViewById(R.id.home_xsyh_moneytv3);

		// 信用审请
		xyrzImg = (ImageView) mHeadView.findViewById(R.id.shenqing_img);
		xyrzImg.setOnClickListener(this);
		// Banner height is a fixed fraction of screen width. For example, 1080 px gives 457 px.
		LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.42325581));
		xyrzImg.setLayoutParams(lp3);
		
		helpTv=(ImageView) view.findViewById(R.id.home_helptv);
		helpTv.setOnClickListener(this);

		titleView=view.findViewById(R.id.layout_home_title);
		// Starts the title bar mostly transparent over the carousel. onScroll later replaces the
		// background and raises its alpha as the list scrolls.
		titleView.getBackground().setAlpha(60);
		titleView.setOnClickListener(this);
		searchView=view.findViewById(R.id.layout_home_search);
		searchView.setOnClickListener(this);
		
		iv_icon_search=(ImageView) view.findViewById(R.id.iv_icon_search);
		iv_icon_search.setOnClickListener(this);
		et_search=(EditText) view.findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag=false;
				// Only the keyboard's search action is handled, and it returns true so the event
				// is consumed. Any other action returns false and gets the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					Intent intent = new Intent();
					String keyword=et_search.getText().toString();
					// The typed keyword is used both as the list screen's title and as its search
					// keyword, with an empty type so no category filter is applied.
					intent.putExtra("cerntertv", keyword);// 顶部文字
					intent.putExtra("keyword", keyword);// 搜索关键字
					intent.putExtra("type", "");				
					intent.setClass(mContext, ShopListActivity.class);
					startActivity(intent);
					flag=true;					
				}
				return flag;
			}
		});
		
		
		mPullDownView=(PullDownView) view.findViewById(R.id.home_list);
		mPullDownView.setOnPullDownListener(this);
		mPullDownView.setOnScrollChangedListener(this);
		mListView=mPullDownView.getListView();
		// The PullDownView header is added first, and then the home header view, so the pull
		// indicator sits above the carousel in the list.
		mPullDownView.addhead();		
		mListView.addHeaderView(mHeadView);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false); //设置滚动条不可见
		
		// The gift grid is a footer, so it scrolls below the boutique rows that TypeAdapter draws.
		mListView.addFooterView(giftView);
		sHomeBoutique = new ArrayList<HomeBoutique>();
		sHomeGift = new ArrayList<HomeGift>();

		// The adapter is given the same sHomeBoutique list that the response handlers clear and
		// refill. After each change the handlers call notifyDataSetChanged rather than setting a
		// new adapter.
		mSortadapter = new TypeAdapter(mContext, sHomeBoutique);		
		mListView.setAdapter(mSortadapter);

		mPullDownView.setShowHeader();
		mPullDownView.setHideFooter();
		// Auto-loading at the list end is turned off, and onMore is empty, so the only reload path
		// is pull-to-refresh.
		mPullDownView.enableAutoFetchMore(false, 1); //设置是否启用自动加载数据的功能
		
		divider_item_list=view.findViewById(R.id.divider_item_list);
		v_home_type_top=view.findViewById(R.id.v_home_type_top);
		layout_home_type_title=view.findViewById(R.id.layout_home_type_title);

		divider_gift_list=giftView.findViewById(R.id.divider_gift_list);
		v_home_gift_top=giftView.findViewById(R.id.v_home_gift_top);
		layout_home_gift_title=giftView.findViewById(R.id.layout_home_gift_title);
		v_home_gift_bottom=giftView.findViewById(R.id.v_home_gift_bottom);

		iv_goods_img1=(ImageView) giftView.findViewById(R.id.iv_goods_img1);
		iv_goods_img2=(ImageView) giftView.findViewById(R.id.iv_goods_img2);
		iv_goods_img3=(ImageView) giftView.findViewById(R.id.iv_goods_img3);
		iv_goods_img4=(ImageView) giftView.findViewById(R.id.iv_goods_img4);
		iv_goods_img5=(ImageView) giftView.findViewById(R.id.iv_goods_img5);
		iv_goods_img6=(ImageView) giftView.findViewById(R.id.iv_goods_img6);
		iv_goods_img7=(ImageView) giftView.findViewById(R.id.iv_goods_img7);
		iv_goods_img8=(ImageView) giftView.findViewById(R.id.iv_goods_img8);
		iv_goods_img9=(ImageView) giftView.findViewById(R.id.iv_goods_img9);
		iv_goods_img10=(ImageView) giftView.findViewById(R.id.iv_goods_img10);
		// The first data load happens last, after every view the response handler touches has been
		// looked up.
		inintData();
	}	

	private void inintData() {
		NetWorkStub stub = new NetWorkBuilder();
		mHomeBaseBeanRequest = new GsonGetRequest<HomeBaseBean>(stub.getHomeDataBuilder(Utils.getUid(mContext)), HomeBaseBean.class, null,
				new Response.Listener<HomeBaseBean>() {
					@Override
					public void onResponse(HomeBaseBean response) {
						try {
							// Only a non-empty result equal to "1" counts as success. On any other
							// result this silent first load changes nothing on screen.
							if (response.getResult() != null && !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									mHomeAD.clear();
									mHomeAD.addAll(response.getData().getAdList());
									
									// inintAdData builds one page per entry, so mHomeAD must be
									// refilled before this call.
									inintAdData();

									mHomeLimitBean.clear();
									// A null product list leaves mHomeLimitBean empty, and
									// inintLimitData then shows the default image.
									if (response.getData().getLimitedProduct().getList() != null) {
										mHomeLimitBean.addAll(response.getData().getLimitedProduct().getList());
									}									
									inintLimitData();

									// Splits the remaining seconds into the four counters. For
									// example, 90061 gives tian = 1 (86400 s), hour = 1 (3600 s),
									// minute = 1 (60 s) and miao = 1.
									INTERVAL = Long.parseLong(response.getData().getLimitedProduct().getTime());
									tian = (int) (INTERVAL / (60 * 60 * 24));
									hour = (int) (INTERVAL - tian * 24 * 60 * 60) / (60 * 60);
									minute = (int) (INTERVAL - tian * 24 * 60 * 60 - hour * 60 * 60) / 60;
									miao = (int) (INTERVAL - tian * 24 * 60 * 60 - hour * 60 * 60 - minute * 60);
									// stopCount nulls the old timer first, so startCount builds a
									// new one with the new INTERVAL instead of restarting the old
									// duration.
									stopCount();
									startCount();

									sHomeBoutique.clear();
									sHomeBoutique.addAll(response.getData().getBoutique());
									sHomeGift.clear();
									sHomeGift.addAll(response.getData().getGift());
									setGiftImg(sHomeGift);
									// Notifies TypeAdapter after sHomeBoutique has been refilled,
									// so the boutique rows redraw from the new list.
									mSortadapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mHomeBaseBeanRequest.setTag(TAG_HOMEREQUEST);
		mVolleyQueue.add(mHomeBaseBeanRequest);
	}

	/**
	 * 限时优惠
	 */
	private void inintLimitData() {
		// Each branch sets visibility on every slot, so a shorter list than the previous one hides
		// the slots left over.
		if (mHomeLimitBean.size() <= 0) {
			limitedView2.setBackgroundResource(R.drawable.default_adviserment); // 显示默认图片
			limitedView4.setVisibility(View.GONE);
			limitedView3.setVisibility(View.GONE);
			limitedImg1.setVisibility(View.INVISIBLE);
			limitedline1.setVisibility(View.INVISIBLE);
			limitedImg2.setVisibility(View.INVISIBLE);
			limitedline2.setVisibility(View.INVISIBLE);
			limitedImg3.setVisibility(View.INVISIBLE);
		} else if (mHomeLimitBean.size() == 1) {
			limitedView2.setBackgroundResource(R.color.white);
			// Each offer image is loaded at a height of one third of the screen width, the same as
			// the row height set in inintView.
			HackyImageViewAware aImageAware = new HackyImageViewAware(limitedImg1, -1, screenWidth / 3);
			asyncLoadImageSmallList(aImageAware, mHomeLimitBean.get(0).getImage());
			limitedImg1.setVisibility(View.VISIBLE);
			limitedline1.setVisibility(View.VISIBLE);
			limitedImg2.setVisibility(View.INVISIBLE);
			limitedline2.setVisibility(View.INVISIBLE);
			limitedImg3.setVisibility(View.INVISIBLE);
			limitedNameTv1.setText(mHomeLimitBean.get(0).getName());
			limitedNameTv2.setVisibility(View.INVISIBLE);
			limitedNameTv3.setVisibility(View.INVISIBLE);
			
			limitedView3.setVisibility(View.VISIBLE);
			// The price is shown between a fixed prefix and a "*24" suffix. For example, a price
			// of 99 gives "月供:￥99*24".
			limitedMoneyTv1.setText("月供:￥" + mHomeLimitBean.get(0).getPrice() + "*24");
			limitedMoneyTv2.setVisibility(View.INVISIBLE);
			limitedMoneyTv3.setVisibility(View.INVISIBLE);
			limitedView4.setVisibility(View.VISIBLE);
			
			// Clicks from this slot go to onClick, which opens the detail screen for
			// mHomeLimitBean.get(0).
			limitedImg1.setOnClickListener(this);
			limitedNameTv1.setOnClickListener(this);
			limitedMoneyTv1.setOnClickListener(this);
		} else if (mHomeLimitBean.size() == 2) {
			limitedView2.setBackgroundResource(R.color.white);
			HackyImageViewAware aImageAware = new HackyImageViewAware(limitedImg1, -1, screenWidth / 3);
			asyncLoadImageSmallList(aImageAware, mHomeLimitBean.get(0).getImage());
			HackyImageViewAware aImageAware1 = new HackyImageViewAware(limitedImg2, -1, screenWidth / 3);
			asyncLoadImageSmallList(aImageAware1, mHomeLimitBean.get(1).getImage());
			
			limitedImg1.setVisibility(View.VISIBLE);
			limitedline1.setVisibility(View.VISIBLE);
			limitedImg2.setVisibility(View.VISIBLE);
			limitedline2.setVisibility(View.VISIBLE);
			
			limitedImg3.setVisibility(View.INVISIBLE);
			limitedNameTv1.setText(mHomeLimitBean.get(0).getName());
			limitedNameTv2.setText(mHomeLimitBean.get(1).getName());
			limitedNameTv3.setVisibility(View.INVISIBLE);
			limitedView3.setVisibility(View.VISIBLE);
			limitedMoneyTv1.setText("月供:￥" + mHomeLimitBean.get(0).getPrice() + "*24");
			limitedMoneyTv2.setText("月供:￥" + mHomeLimitBean.get(1).getPrice() + "*24");
			limitedMoneyTv3.setVisibility(View.INVISIBLE);
			limitedView4.setVisibility(View.VISIBLE);

			limitedImg1.setOnClickListener(this);
			limitedNameTv1.setOnClickListener(this);
			limitedMoneyTv1.setOnClickListener(this);

			limitedImg2.setOnClickListener(this);
			limitedNameTv2.setOnClickListener(this);
			limitedMoneyTv2.setOnClickListener(this);
		} else if (mHomeLimitBean.size() >= 3) {
			// Lists longer than three still fill only the first three slots; the extra entries are
			// not shown.
			limitedView2.setBackgroundResource(R.color.white);
			HackyImageViewAware aImageAware = new HackyImageViewAware(limitedImg1, -1, screenWidth / 3);
			asyncLoadImageSmallList(aImageAware, mHomeLimitBean.get(0).getImage());
			HackyImageViewAware aImageAware1 = new HackyImageViewAware(limitedImg2, -1, screenWidth / 3);
			asyncLoadImageSmallList(aImageAware1, mHomeLimitBean.get(1).getImage());
			HackyImageViewAware aImageAware2 = new HackyImageViewAware(limitedImg3, -1, screenWidth / 3);
			asyncLoadImageSmallList(aImageAware2, mHomeLimitBean.get(2).getImage());

			limitedImg1.setVisibility(View.VISIBLE);
			limitedline1.setVisibility(View.VISIBLE);
			limitedImg2.setVisibility(View.VISIBLE);
			limitedline2.setVisibility(View.VISIBLE);
			limitedImg3.setVisibility(View.VISIBLE);
			limitedNameTv1.setText(mHomeLimitBean.get(0).getName());
			limitedNameTv2.setText(mHomeLimitBean.get(1).getName());
			limitedNameTv3.setText(mHomeLimitBean.get(2).getName());
			limitedView3.setVisibility(View.VISIBLE);
			limitedMoneyTv1.setText("月供:￥" + mHomeLimitBean.get(0).getPrice() + "*24");
			limitedMoneyTv2.setText("月供:￥" + mHomeLimitBean.get(1).getPrice() + "*24");
			limitedMoneyTv3.setText("月供:￥" + mHomeLimitBean.get(2).getPrice() + "*24");
			limitedView4.setVisibility(View.VISIBLE);

			limitedImg3.setOnClickListener(this);
			limitedNameTv3.setOnClickListener(this);
			limitedMoneyTv3.setOnClickListener(this);

			limitedImg2.setOnClickListener(this);
			limitedNameTv2.setOnClickListener(this);
			limitedMoneyTv2.setOnClickListener(this);

			limitedImg1.setOnClickListener(this);
			limitedNameTv1.setOnClickListener(this);
			limitedMoneyTv1.setOnClickListener(this);
		}
	}

	/**
	 * 首页轮播图
	 */
	private void inintAdData() {
		// Rebuilds the image views and dots from mHomeAD before the loop below, so
		// imageViews.size() equals mHomeAD.size() and each get(i) has a matching ad.
		addPagerHader();
		for (int i = 0; i < imageViews.size(); i++) {
			sHomeAD = mHomeAD.get(i);
			imageViews.get(i).setScaleType(ScaleType.CENTER_CROP);
			HackyImageViewAware aImageAware = new HackyImageViewAware(imageViews.get(i), screenWidth, (int) (screenWidth * percentage));
			asyncLoadImageViewPage(aImageAware, sHomeAD.getPic_url());
		}

		// The null check keeps one ScrollTask running across refreshes. It first fires after 1 s
		// and then every 4 s.
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
		}
		// HomeImageAdapter returns POSITION_NONE for every item, so this notify makes the pager
		// drop its old pages and create new ones from the new imageViews.
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * 给轮播无限滚动的View添加数据
	 */
	private void addPagerHader() {
		initViewPager();
		initPager();
	}

	/**
	 * 初始化轮播图View对象
	 */
	private void initViewPager() {
		// A fresh list is built each time. Old ImageViews are dropped, and the pager picks up the
		// new ones only after notifyDataSetChanged.
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < mHomeAD.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}

		// Only six dot views exist, so ads beyond the sixth get no dot, and unused dots are
		// hidden.
		dots = new ArrayList<View>();
		dots.add(mview.findViewById(R.id.v_dot0));
		dots.add(mview.findViewById(R.id.v_dot1));
		dots.add(mview.findViewById(R.id.v_dot2));
		dots.add(mview.findViewById(R.id.v_dot3));
		dots.add(mview.findViewById(R.id.v_dot4));
		dots.add(mview.findViewById(R.id.v_dot5));

		// For example, 3 ads leave dots 0 to 2 visible and dots 3 to 5 gone; 8 ads show all six
		// dots.
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setVisibility(i < mHomeAD.size() ? View.VISIBLE : View.GONE);
		}
		viewPager = (ViewPager) pager.findViewById(R.id.home_view_pager);
	}

	private void initPager() {
		// The adapter and page listener are attached only once. Later responses reach the pager
		// through notifyDataSetChanged on the same adapter.
		if (imageAdapter == null) {
			imageAdapter = new HomeImageAdapter();
			imageAdapter.notifyDataSetChanged();
			viewPager.setAdapter(imageAdapter);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
		}
	}

	/**
	 * 首页刷新数据
	 */
	@Override
	public void onRefresh() {
		// startTime and stopTime bracket this request. onTimeFinsh, the registered timeout
		// callback, ends the refresh and cancels the tagged requests.
		startTime();
		// 首页
		NetWorkStub stub = new NetWorkBuilder();
		mHomeBaseBeanRequest = new GsonGetRequest<HomeBaseBean>(stub.getHomeDataBuilder(Utils.getUid(mContext)), HomeBaseBean.class, null,
				new Response.Listener<HomeBaseBean>() {
					@Override
					public void onResponse(HomeBaseBean response) {
						// The timer is stopped and the pull indicator closed before the body is
						// parsed, so both happen even if parsing throws.
						stopTime();
						mPullDownView.RefreshComplete();
						try {
							if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {

								mHomeAD.clear();
								mHomeAD.addAll(response.getData().getAdList());									
								inintAdData();

								mHomeLimitBean.clear();
								if (response.getData().getLimitedProduct().getList() != null) {
									mHomeLimitBean.addAll(response.getData().getLimitedProduct().getList());
								}									
								inintLimitData();

								INTERVAL = Long.parseLong(response.getData().getLimitedProduct().getTime());
								tian = (int) (INTERVAL / (60 * 60 * 24));
								hour = (int) (INTERVAL - tian * 24 * 60 * 60) / (60 * 60);
								minute = (int) (INTERVAL - tian * 24 * 60 * 60 - hour * 60 * 60) / 60;
								miao = (int) (INTERVAL - tian * 24 * 60 * 60 - hour * 60 * 60 - minute * 60);
								stopCount();
								startCount();

								// The boutique and gift section headers are toggled from the fresh
								// response before the lists are refilled. The first silent load in
								// inintData does not toggle them.
								if (response.getData().getBoutique() == null || response.getData().getBoutique().equals("") || response.getData().getBoutique().size() == 0) {
									setJingpin(false);
								} else {
									setJingpin(true);
								}
								
								if (response.getData().getGift() == null || response.getData().getGift().equals("") || response.getData().getGift().size() == 0) {
									setLiwu(false);
								} else {
									setLiwu(true);
								}
								
								sHomeBoutique.clear();
								sHomeBoutique.addAll(response.getData().getBoutique());
								sHomeGift.clear();
								sHomeGift.addAll(response.getData().getGift());
								setGiftImg(sHomeGift);
								mSortadapter.notifyDataSetChanged();
							} else {
								// A response other than "1" shows the server's message instead of
								// changing the screen.
								Utils.showToast(mContext,response.getMsg());
							}
						} catch (Exception e) {
							// Any exception while applying the data, such as a non-numeric time
							// string, ends here with a retry toast.
							Utils.showToast(mContext, "刷新失败，请重试");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error stops the timer, shows a message built by MyVolleyError,
						// and closes the pull indicator.
						stopTime();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
						mPullDownView.RefreshComplete();
					}
				});
		mHomeBaseBeanRequest.setTag(TAG_HOMEREQUEST);
		mVolleyQueue.add(mHomeBaseBeanRequest);
	}

	@Override
	public void onMore() {

	}

	@Override
	public void onClick(View v) {
		// This shared intent is used only by the search and limited-offer cases. The other cases
		// build their own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.home_helptv: { // 帮助
			Intent intent1 = new Intent();
			String url = "http://www.shop-lamp.example/api/index.php/help";
			intent1.putExtra("url", url);
			intent1.putExtra("title", "帮助");
			intent1.setClass(mContext, WebViewActivity.class);
			startActivity(intent1);
		}
			break;
			
		case R.id.iv_icon_search: {
			// Hides the keyboard before opening the list screen, the same as the editor-action
			// path in inintView.
			Utils.hideInput(mContext);
			String keyword=et_search.getText().toString();
			intent.putExtra("cerntertv", keyword);// 顶部文字
			intent.putExtra("keyword", keyword);// 搜索关键字
			intent.putExtra("type", "");				
			intent.setClass(mContext, ShopListActivity.class);
			startActivity(intent);
			}
			break;
			
		case R.id.shenqing_img: { // 申请
			// A user who is not logged in is sent to the login screen and the click ends here.
			if (!Utils.getIsLogin(mContext)) { // 未登录
				Intent intent1 = new Intent();
				intent1.setClass(mContext, LoginActivity.class);
				startActivity(intent1);
				return;
			} else {
				// A cached status of 3 opens the credit account directly. Any other cached value
				// triggers a fresh status request, which decides where to go.
				if (Utils.getRenzheng(mContext) == 3) {
					((MainActivity) mContext).gotoXinyong();
				} else {
					getRenZhengState();
				}
			}
		}
			break;
		case R.id.xianshiyouhui_rl: { // 限时优惠
			// The strip opens the offer screen only when at least one product has loaded.
			if(mHomeLimitBean.size()>0){
				intent.setClass(mContext, LimitedShopActivity.class);
				startActivity(intent);
			}
		}
			break;
		// The three views of each slot share one case. The index into mHomeLimitBean is fixed per
		// slot, so a click needs that entry to exist.
		case R.id.home_xsyh_img1:
		case R.id.home_xsyh_tv1:
		case R.id.home_xsyh_moneytv1: { // 第一个
			Intent intent1 = new Intent();
			intent1.putExtra("shopid", mHomeLimitBean.get(0).getId());
			intent1.setClass(mContext, ShopDetailAcitivityNew.class);
			startActivity(intent1);
		}
			break;

		case R.id.home_xsyh_img2:
		case R.id.home_xsyh_tv2:
		case R.id.home_xsyh_moneytv2: { // 第二个
			Intent intent1 = new Intent();
			intent1.putExtra("shopid", mHomeLimitBean.get(1).getId());
			intent1.setClass(mContext, ShopDetailAcitivityNew.class);
			startActivity(intent1);
		}
			break;

		case R.id.home_xsyh_img3:
		case R.id.home_xsyh_tv3:
		case R.id.home_xsyh_moneytv3: { // 第三个
			intent = new Intent();
			intent.putExtra("shopid", mHomeLimitBean.get(2).getId());
			intent.setClass(mContext, ShopDetailAcitivityNew.class);
			startActivity(intent);
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Silent variant used by onResume. It only stores the credit status when the result is "1" and
	 * the status is non-empty, and it shows nothing on any failure.
	 */
	private void getRenZhengStateEx() {
		NetWorkStub stub = new NetWorkBuilder();
		mRenzhengStateBaseBeanRequest = new GsonGetRequest<RenzhengStateBaseBean>(stub.getRenzhengStateBuilder(Utils.getUid(mContext)), RenzhengStateBaseBean.class,
				null, new Response.Listener<RenzhengStateBaseBean>() {
					@Override
					public void onResponse(RenzhengStateBaseBean response) {
						try {
							if (response.getResult() != null && !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									if (response.getData().getCredit_status() != null && !response.getData().getCredit_status().equals("")) {
										Utils.saveRenzheng(mContext, Integer .parseInt(response.getData().getCredit_status()));
									}
								 }
							}
						} catch (Exception e) {}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mRenzhengStateBaseBeanRequest.setTag(TAG_HOMEREQUEST);
		mVolleyQueue.add(mRenzhengStateBaseBeanRequest);
	}
	
	
	
	/**
	 * Interactive variant used by the banner. It shows a progress dialog and starts the timer,
	 * stores the fresh status, and then navigates according to it.
	 */
	private void getRenZhengState() {// 获取认证状态
		startProgressDialog("加载中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mRenzhengStateBaseBeanRequest = new GsonGetRequest<RenzhengStateBaseBean>(stub.getRenzhengStateBuilder(Utils.getUid(mContext)), RenzhengStateBaseBean.class,
				null, new Response.Listener<RenzhengStateBaseBean>() {
					@Override
					public void onResponse(RenzhengStateBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
								if (response.getData().getCredit_status() != null && !response.getData().getCredit_status().equals("")) {
									Utils.saveRenzheng(mContext, Integer .parseInt(response.getData().getCredit_status()));
									// Status 0 and 2 both open the first verification step, 1
									// shows the under-review dialog, 3 opens the credit account,
									// and any other value does nothing.
									switch (Integer.parseInt(response.getData().getCredit_status())) {
									case 0:	{// 未认证
										Intent intent = new Intent();
										intent.setClass(mContext, RegistVerifyStep1Activity.class);
										startActivity(intent);
									}	
										break;
									case 1:showRenzhengDilog("提示", "确定", "信用账户正在审核中，请耐心等待！");// 已提交申请，待审核
										break;
									case 2:  {// 审核失败
										Intent intent = new Intent();
										intent.setClass(mContext, RegistVerifyStep1Activity.class);
										startActivity(intent);
									}
										break;
									case 3:((MainActivity) mContext).gotoXinyong();// 已成功开启信用账户，直接进入信用账户
										break;
									default:
										break;
									}
								}
							} else {
								Utils.showToast(mContext, response.getMsg());
							}
						} catch (Exception e) {
							Utils.showToast(mContext, "数据异常，请再试一次！");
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
		mRenzhengStateBaseBeanRequest.setTag(TAG_HOMEREQUEST);
		mVolleyQueue.add(mRenzhengStateBaseBeanRequest);
	}

	private void showRenzhengDilog(String title, String buttontv, String message) { // 显示信用审核中
		// The dialog's single button only closes it. No other action follows.
		mDialogFactory.createDialogSingleButtn(title,message,buttontv);
		mDialogFactory.singleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogFactory.closeDialog();
			}
		});
	}

	private void startCount() { // 限时优惠倒计时
		// A timer is created only when none exists. Callers run stopCount first so INTERVAL is
		// read again.
		if (mCountDown == null) {
			mCountDown = new CheckCountDown(INTERVAL * 1000, 1000);
		}
		mCountDown.start();
	}

	private void stopCount() {
		if (mCountDown != null) {
			// Cancels the timer and drops the reference, so the next startCount builds a new one.
			mCountDown.cancel();
			mCountDown = null;
		}
	}
	
	/**
	 * 是否显示精品、礼物 
	 * @param visible
	 */
	private void setJingpin(boolean visible) {
		// Shows or hides the boutique section's divider, spacer and title together.
		if (visible) {
			divider_item_list.setVisibility(View.VISIBLE);
			v_home_type_top.setVisibility(View.VISIBLE);
			layout_home_type_title.setVisibility(View.VISIBLE);
		} else {
			divider_item_list.setVisibility(View.GONE);
			v_home_type_top.setVisibility(View.GONE);
			layout_home_type_title.setVisibility(View.GONE);
		}
	}
	
	private void setLiwu(boolean visible) {
		// Shows or hides the gift footer's divider, spacers and title together.
		if (visible) {			
			divider_gift_list.setVisibility(View.VISIBLE);
			v_home_gift_top.setVisibility(View.VISIBLE);
			layout_home_gift_title.setVisibility(View.VISIBLE);
			v_home_gift_bottom.setVisibility(View.VISIBLE);
		} else {			
			divider_gift_list.setVisibility(View.GONE);
			v_home_gift_top.setVisibility(View.GONE);
			layout_home_gift_title.setVisibility(View.GONE);
			v_home_gift_bottom.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Counts down INTERVAL seconds in one-second ticks. It keeps its own display state in the four
	 * counters rather than reading millisUntilFinished.
	 */
	private class CheckCountDown extends CountDownTimer {

		//millisInFuture:（以毫秒为单位）在  onFinish() 之前倒计时的时间长度,10000为10秒
		//countDownInterval:接受 onTickCallback 回调的时间间隔(以毫秒为单位)      1000为1s回调一次onTick方法，两个回调方法onTick,onFinish
		public CheckCountDown(long millisInFuture, long countDownInterval) { 
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the timer ends the counters are zeroed and the display is fixed at all zeros.
			tian = 0;
			hour = 0;
			minute = 0;
			miao = 0;
			xianshiTv.setText("0" + tian + "天 " + "0" + hour + ":0" + minute + ":0" + miao);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Borrows down the chain like a clock. With minute and miao at 0, 1天 00:00:00 becomes
			// 0天 23:59:59, and 01:01:01 becomes 01:01:00 on the next tick.
			if (miao == 0) {
				miao = 60;
				if (minute == 0) {
					minute = 60;
					if (hour == 0) {
						hour = 24;
						if (tian > 0) {
							tian--;
						}
					}
					hour--;
				}
				minute--;
			}
			miao--;
			String strmiao, strminute, strhour, strtian;
			// Each field is padded to two digits, so 5 seconds shows as "05".
			if (miao < 10) {
				strmiao = "0" + miao;
			} else {
				strmiao = miao + "";
			}
			if (minute < 10) {
				strminute = "0" + minute;
			} else {
				strminute = minute + "";
			}
			if (hour < 10) {
				strhour = "0" + hour;
			} else {
				strhour = hour + "";
			}
			if (tian < 10) {
				strtian = "0" + tian;
			} else {
				strtian = tian + "";
			}
			xianshiTv.setText(strtian + "天 " + strhour + ":" + strminute + ":" + strmiao);
		}
	}

	/**
	 * Pages come straight from imageViews by position. Page count follows mHomeAD, so both lists
	 * must be rebuilt together, as inintAdData does.
	 */
	private class HomeImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mHomeAD.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as changed makes notifyDataSetChanged rebuild all pages, which
			// is needed because imageViews holds new view objects after each refresh.
			return POSITION_NONE;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(imageViews.get(position));
			imageViews.get(position).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {					
					// While mIsclick is true, taps on the carousel are ignored.
					if (mIsclick) {
						return;
					}
					// Ad type "1" opens the web URL, "2" opens the list screen with the ad's goods
					// id as the type, and "3" opens the detail screen. Any other type does
					// nothing.
					if (mHomeAD.get(position).getType().equals("1")) { // 网页
						Intent intent = new Intent();
						String url = mHomeAD.get(position).getWeb_url();
						intent.putExtra("url", url);
						intent.putExtra("title", mHomeAD.get(position).getTitle());
						intent.setClass(mContext, WebViewActivity.class);
						startActivity(intent);
					} else if (mHomeAD.get(position).getType().equals("2")) { // 分类
						Intent intent = new Intent();
						intent.putExtra("cerntertv", mHomeAD.get(position).getTitle());// 顶部文字
						intent.putExtra("keyword", "");// 搜索关键字
						intent.putExtra("type", mHomeAD.get(position).getGoodId());
						intent.setClass(mContext, ShopListActivity.class);
						startActivity(intent);
					} else if (mHomeAD.get(position).getType().equals("3")) { // 商品
						Intent intent = new Intent();
						intent.putExtra("shopid", mHomeAD.get(position).getGoodId());
						intent.setClass(mContext, ShopDetailAcitivityNew.class);
						startActivity(intent);
					}
				}
			});
			return imageViews.get(position);
		}

		/**
		 * Removes the page view that instantiateItem returned as the key.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check, valid because instantiateItem returns the same view it adds.
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so pages are rebuilt from the lists after a restore.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

	}

	private class MyPageChangeListener implements OnPageChangeListener {

		/**
		 * Previous page, used to clear its dot. It starts at 0, matching the pager's initial page.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			// The bounds checks skip pages beyond the sixth, which have no dot.
			if (oldPosition < dots.size()) {
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			}
			if (position < dots.size()) {
				dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			}
			oldPosition = position;
		}
	}

	/**
	 * 执行轮播图切换任务
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			// The lock on viewPager serialises runs of this task. Only the Handler touches the
			// pager itself, on its own thread.
			synchronized (viewPager) {
				int size = imageViews.size();
				if (size > 0) {
					// Wraps to the first page after the last. For example, with 4 ads, 3 becomes
					// (3 + 1) % 4 = 0. With no ads it does nothing.
					currentItem = (currentItem + 1) % size;
					// The page change is posted to the Handler, so setCurrentItem runs on the
					// Handler's looper thread instead of the scheduler thread.
					handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
				}
			}
		}
	}

	/**
	 * 触发轮播图切换任务
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Shows whatever page ScrollTask last stored in currentItem.
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	
	@Override
	public void onDestroy() {
		// Cancels every queued request tagged for this screen, so no callback touches views after
		// destruction.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_HOMEREQUEST);
		}
		stopCount();
		// Stops ScrollTask so it no longer posts page changes. Nulling it lets a new fragment
		// instance create its own.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onTimeFinsh() {
		// Timeout callback: it closes both pull indicators, shows a timeout toast and cancels the
		// tagged requests.
		mPullDownView.notifyDidMore();
		mPullDownView.RefreshComplete();
		Utils.toast(mContext, "网络连接超时，请再试一次！");
		if (mVolleyQueue !=null){
			mVolleyQueue.cancelAll(TAG_HOMEREQUEST);
		}
	}
	
	private void setGiftImg(ArrayList<HomeGift> gifts){
		// Ten fixed slots. Gifts beyond the tenth are not shown, and slots without a gift are
		// hidden.
		ImageView[] imgs={iv_goods_img1,iv_goods_img2,iv_goods_img3,iv_goods_img4,iv_goods_img5,iv_goods_img6,iv_goods_img7,iv_goods_img8,iv_goods_img9,iv_goods_img10};
		for (int i = 0; i < imgs.length; i++) {
			if(i<gifts.size()){	
				imgs[i].setVisibility(View.VISIBLE);
				// An empty image string shows the default image and gets no new click listener.
				if (gifts.get(i).getImage().equals("")) {
					imgs[i].setImageResource(R.drawable.default_adviserment);
				} else {
					imageLoader.displayImage(gifts.get(i).getImage(), imgs[i]);
					// The index is copied to a final local so each listener opens the gift at its
					// own slot.
					final int j = i;//将i值另存为一个final型变量
					imgs[i].setOnClickListener(new OnClickListener() {	
						public void onClick(View view) {
		                   Intent intent = new Intent();
		                   intent.putExtra("shopid", gifts.get(j).getGift_id());
		                   intent.setClass(mContext, ShopDetailAcitivityNew.class);
		                   mContext.startActivity(intent);
						}
					});
				}
			}else{
				imgs[i].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Title bar and search box views. onScroll reads them to compute the title bar's alpha.
	 */
	private View titleView,searchView;
    private ImageView iv_icon_search;
    private EditText et_search;
    /**
     * Screen y of the pager at the first scroll event. It is the zero point for measuring how far
     * the carousel has moved.
     */
    private int pagerYTemp=0;
    /**
     * Full opacity, reached once the carousel has moved by its height minus the search box height.
     */
    private float alpha=255;
    
    private View divider_item_list,v_home_type_top,layout_home_type_title,divider_gift_list,v_home_gift_top,layout_home_gift_title,v_home_gift_bottom;
	private ImageView iv_goods_img1,iv_goods_img2,iv_goods_img3,iv_goods_img4,iv_goods_img5,iv_goods_img6,iv_goods_img7,iv_goods_img8,iv_goods_img9,iv_goods_img10;

    /**  
     * 根据轮播图的滚动距离调整标题栏的透明度
     */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		 // No work is done until the carousel pager has been created by the first ad response.
		 if (viewPager != null) {  
             int[] imageViewLocation = new int[2];  
             int[] searchViewLocation = new int[2];  
             viewPager.getLocationOnScreen(imageViewLocation);  
             int top =imageViewLocation[1];
             if (pagerYTemp==0) {
				pagerYTemp=top;
				}
             int imageBarheight = viewPager.getHeight(); //得到pagerheigth  
             titleView.getLocationOnScreen(searchViewLocation);  
             int titleHeight = searchView.getHeight();  
             // A new color background replaces the old one on each scroll event, so the alpha
             // below always applies to a fresh drawable.
             titleView.setBackgroundColor(getResources().getColor(R.color.headbar_color_red));    
             // For example, a 641 px pager and an 81 px search box give toplength 560. Scrolling
             // 280 px sets alpha to 280 * 255 / 560 = 127, and any distance past 560 stays at 255.
             int diffH=Math.abs(top-pagerYTemp);
             int toplength=imageBarheight-titleHeight;
             titleView.getBackground().setAlpha((int) (
            		 (diffH>toplength?toplength:diffH)*alpha/toplength));
		 }
	}
}
