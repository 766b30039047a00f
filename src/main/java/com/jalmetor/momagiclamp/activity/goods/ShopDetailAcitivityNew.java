package com.jalmetor.momagiclamp.activity.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.consult.ConsultActivity;
import com.jalmetor.momagiclamp.activity.more.PayActivity;
import com.jalmetor.momagiclamp.activity.other.ViewPagerActivity;
import com.jalmetor.momagiclamp.activity.other.WebViewActivity;
import com.jalmetor.momagiclamp.activity.registe.LoginActivity;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep1Activity;
import com.jalmetor.momagiclamp.adapter.GouMaiStudentAdapter;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.BiaoQian;
import com.jalmetor.momagiclamp.bean.GouMaiStudentBaseBean;
import com.jalmetor.momagiclamp.bean.GouMaiStudentBean;
import com.jalmetor.momagiclamp.bean.QiShuBean;
import com.jalmetor.momagiclamp.bean.RenzhengStateBaseBean;
import com.jalmetor.momagiclamp.bean.ShopDetailBaseBean;
import com.jalmetor.momagiclamp.bean.ShopDetailBean;
import com.jalmetor.momagiclamp.bean.ShopJiageBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.DialogFactory;
import com.jalmetor.momagiclamp.view.FlowLayout;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;
import com.jalmetor.momagiclamp.view.PullDownView;
import com.jalmetor.momagiclamp.view.ScrollViewContainer;
import com.jalmetor.momagiclamp.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.jalmetor.momagiclamp.wheel.widget.views.OnWheelChangedListener;
import com.jalmetor.momagiclamp.wheel.widget.views.OnWheelScrollListener;
import com.jalmetor.momagiclamp.wheel.widget.views.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * @ClassName: ShopDetailAcitivity
 * @Description: TODO(商品详情)
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class ShopDetailAcitivityNew extends BaseActivity implements
		OnClickListener, BaseActivity.TimeFinshListener,
		PullDownView.OnPullDownListener,
		ScrollViewContainer.ScrollViewContainerListener {

	/** 上下文 */
	private Context mContext;

	/** activity 跟布局 */
	private View parenView;

	private ScrollViewContainer mScrollViewContainer;

	/** 头布局 */
	/** 用来显示图片的容器 */
	private LinearLayout mview;
	private RelativeLayout pager;
	/** 页卡内容 */
	private ViewPager viewPager;
	/** 轮播图片 */
	private List<ImageView> imageViews;
	/** 底部小圆点图片 */
	private List<View> dots;
	/** 当前页 */
	private int currentItem = 0;

	private ArrayList<String> mImageDtail = new ArrayList<String>();

	private DisplayMetrics dm;
	private int screenWidth;

	private ImageView zanImg;
	private View layout_collect;
	private View layout_share;

	private TextView shopNameTv;
	private TextView shopMoneyTv;

	private ImageView iv_detail_ad;

	private TextView tv_shop_detail_info;

	private View daojishiView;
	private TextView tianTv;
	private TextView shiTv;
	private TextView fenTv;
	private TextView miaoTv;

	private Button mMoreImg;

	private ImageView mCannelImg;

	private PullDownView mPullDownView;
	private ListView mListView;
	private ArrayList<GouMaiStudentBean> mGouMaiStudentBean;
	private GouMaiStudentAdapter mGouMaiStudentAdapter;

	/** 头部 */
	private LinearLayout bottomhead;
	private View bottomView1, bottomView2, bottomView3;
	private TextView bottomTv1, bottomTv2, bottomTv3;
	private View bottomLine1, bottomLine2, bottomLine3;
	private View bttom_all;
	private WebView wv1, wv2;

	private LinearLayout biaoqian;

	private View biaoqianLine;

	/** 请求队列管理器 */
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<ShopDetailBaseBean> mShopDetailBaseBeanRequest;
	private GsonGetRequest<GouMaiStudentBaseBean> mGouMaiStudentBaseBeanRequest;
	private GsonGetRequest<RenzhengStateBaseBean> mRenzhengStateBaseBeanRequest;
	private GsonPostRequest<BaseBean> mZanRequest;

	/** 请求的标记 */
	private final String TAG_SHOPDETAILREQUEST = "SHOPDETAILREQUEST";

	/** 商品详情 */
	private ShopDetailBean mShopDetailBean;

	/** 定时切换的标记 */
	private ScheduledExecutorService scheduledExecutorService;
	/** 标签工厂 */
	private BiaoQianViewFactory mBiaoQianViewFactory;

	private ImageView popcannelImg;
	private ImageView popshopImg;
	private TextView poptitle;
	private TextView popshoufuTv;
	private TextView popyueshuTv;
	private View popshoufuView;
	private View popfenqiView;
	private Button popfqgmBtn;
	private Button yjgmBtn;
	private Button fqgmBtn;
	private Button againBtn;
	private LinearLayout ll_popup;
	private TextView popsfmoneyTv;
	private TextView popfqfwTv;
	private TextView fenqi_money;

	private TextView zuidiyuegongTv;

	private PopupWindow pop = null;

	private int maxTextSize = 24;
	private int minTextSize = 14;

	private PopupWindow selectMoneypop = null;

	private ArrayList<String> selectMoney = new ArrayList<String>() {
		{
			add("0");
			add("5");
			add("10");
			add("20");
			add("30");
			add("40");
			add("50");
			add("60");
			add("70");
			add("80");
			add("90");
		}
	};

	private View bottomallView;

	private String seletmoney = "";
	private String seletmoneyex;

	private String baifenbi = "";
	private String baifenbiex;

	private WheelView wvselectMoney;
	/** 首付适配器 */
	private CalendarTextAdapter mselectMoneyAdapter;

	private WheelView wvselectMonth;
	/** 月份适配器 */
	private CalendarTextAdapter mselectMonthAdapter;

	private PopupWindow selectMonthpop = null;

	private ArrayList<String> selectMonth = new ArrayList<String>();

	private TextView moneypopokTv;
	private TextView moneypopcanelTv;
	private TextView moneypopshoufu;

	private TextView monthpopokTv;
	private TextView monthpopcanelTv;

	private String seletMonth = "";
	private String seletMonthex;

	private String productid = "";

	private ArrayList<ShopJiageBean> mShopJiageBean = new ArrayList<ShopJiageBean>();

	private CheckCountDown mCountDown;
	private long INTERVAL = 0;

	private int tian = 0;
	private int hour = 0;
	private int minute = 0;
	private int miao = 0;

	/** 标签 */
	private ArrayList<BiaoQian> mBiaoqian = new ArrayList<BiaoQian>();

	/** 第一个标签选中 */
	private String biaoqianid1 = "";
	/** 第二个标签选中 */
	private String biaoqianid2 = "";
	/** 第三个标签选中 */
	private String biaoqianid3 = "";

	/** 物品信息服务器地址 */
	private String url1 = "";

	/** 参数服务器地址 */
	private String url2 = "";

	/** 底部状态 */
	private int bottomType = 1;

	private DialogFactory mDialogFactory;

	private View againView;
	private TextView resultTv;

	private boolean isdataclick = false;

	private ArrayList<QiShuBean> mQiShuBean = new ArrayList<QiShuBean>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};

	private String selectmoney = "";

	private String product_model = "";

	private int itemcount = 10;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parenView = getLayoutInflater().inflate(R.layout.activity_shopdetail,
				null);
		setContentView(parenView);

		mContext = this;
		mDialogFactory = new DialogFactory(mContext);
		mVolleyQueue = MyVolley.getRequestQueue();
		setTimeFinshListener(this);

		if (getIntent() != null) {
			productid = getIntent().getStringExtra("shopid");
		}

		inintView();
		inintAgainView();
	}

	@Override
	protected void onResume() {
		inintData();
		getRenZhengStateEx();
		super.onResume();
	}

	private void inintAgainView() {
		againView = findViewById(R.id.again_view);
		againView.setVisibility(View.GONE);
		resultTv = (TextView) findViewById(R.id.result_msg);
		againBtn = (Button) findViewById(R.id.again);
		againBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				inintData();

			}
		});
	}

	// 选择首付
	public void initselectMoneyView() {
		seletmoneyex = selectMoney.get(0);
		selectMoneypop = new PopupWindow(mContext);
		View popview = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.shoufu_wheelview, null);
		selectMoneypop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		selectMoneypop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		selectMoneypop.setBackgroundDrawable(new BitmapDrawable());
		selectMoneypop.setFocusable(true);
		selectMoneypop.setOutsideTouchable(true);
		selectMoneypop.setContentView(popview);
		wvselectMoney = (WheelView) popview.findViewById(R.id.wv_money);

		mselectMoneyAdapter = new CalendarTextAdapter(mContext, selectMoney, 0,
				maxTextSize, minTextSize);

		wvselectMoney.setVisibleItems(5);
		wvselectMoney.setViewAdapter(mselectMoneyAdapter);
		wvselectMoney.setCurrentItem(0);

		wvselectMoney.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mselectMoneyAdapter
						.getItemText(wheel.getCurrentItem());
				double a = Double.valueOf(currentText) / 100;

				baifenbiex = currentText + "%";

				String b = Integer.toString((int) Math.ceil((Double
						.parseDouble(selectmoney) * a)));

				moneypopshoufu.setText(b + "元");

				seletmoneyex = b;

				setTextviewSize(currentText, mselectMoneyAdapter);
			}
		});

		wvselectMoney.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) mselectMoneyAdapter
						.getItemText(wheel.getCurrentItem());

				baifenbiex = currentText + "%";

				double a = Double.valueOf(currentText) / 100;

				String b = Integer.toString((int) Math.ceil((Double
						.parseDouble(selectmoney) * a)));

				moneypopshoufu.setText(b + "元");

				seletmoneyex = b;
				setTextviewSize(currentText, mselectMoneyAdapter);
			}
		});

		moneypopokTv = (TextView) popview.findViewById(R.id.btn_myinfo_sure);
		moneypopokTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				seletmoney = seletmoneyex;
				baifenbi = baifenbiex;

				popsfmoneyTv.setText("￥" + seletmoney);

				popshoufuTv.setText(baifenbi);

				if (seletmoney.equals("0")) {
					popshoufuTv.setText("0%");
					baifenbi = "0%";
				}

				if ((baifenbi != null && !baifenbi.equals(""))
						&& baifenbi.equals("100%")) {
					seletMonth = "0";

					popyueshuTv.setText(seletMonth + "个月");
				}

				if (!seletmoney.equals("0")) {

					double zonggong = Double.parseDouble(selectmoney);

					double fenqi = Double.parseDouble(seletmoney);

					double shengyu = zonggong - fenqi;

					double qishu = Double.parseDouble(seletMonth);

					int zuihou = (int) Math.ceil(shengyu / qishu);

					double lilv = 0;

					for (int i = 0; i < mQiShuBean.size(); i++) {
						if (seletMonth.equals(mQiShuBean.get(i).getQishu())) {

							lilv = Double.parseDouble(mQiShuBean.get(i)
									.getHuilv());
							break;
						}
					}

					int fuwufei = (int) Math.ceil(zuihou * lilv);

					popfqfwTv.setText("(本金￥" + Integer.toString(zuihou) + "+服务费￥"
							+ fuwufei + ")");

					fenqi_money.setText("￥" + (zuihou + fuwufei));

				} else {
					if (!seletMonth.equals("0")) {
						zuidiyuegongTv.setText("￥0");

						zuidiyuegongTv.setText("￥0");

						double zonggong = Double.parseDouble(selectmoney);

						double qishu = Double.parseDouble(seletMonth);

						int zuihou = (int) Math.ceil(zonggong / qishu);

						double lilv = 0;

						for (int i = 0; i < mQiShuBean.size(); i++) {
							if (seletMonth.equals(mQiShuBean.get(i).getQishu())) {
								lilv = Double.parseDouble(mQiShuBean.get(i)
										.getHuilv());
								break;
							}
						}

						int fuwufei = (int) Math.ceil(zonggong / qishu * lilv);

						popfqfwTv.setText("(本金￥" + Integer.toString(zuihou)
								+ "+服务费￥" + fuwufei + ")");

						fenqi_money.setText("￥" + (zuihou + fuwufei));

					} else {
						popfqfwTv.setText("(本金￥0+服务费￥0)");
					}
				}

				selectMoneypop.dismiss();
			}

		});
		moneypopcanelTv = (TextView) popview.findViewById(R.id.btn_myinfo_cancel);
		moneypopcanelTv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						selectMoneypop.dismiss();
					}

				});

		moneypopshoufu = (TextView) popview.findViewById(R.id.money_jisuan);
		moneypopshoufu.setText("0元");
		selectMoneypop
				.showAtLocation(parenView, Gravity.FILL, 0, 0);
	}

	// 选择分期
	public void initselectMonthView() {
		seletMonthex = selectMonth.get(0);

		selectMonthpop = new PopupWindow(mContext);
		View popview = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.yuefen_wheelview, null);
		selectMonthpop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		selectMonthpop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		selectMonthpop.setBackgroundDrawable(new BitmapDrawable());
		selectMonthpop.setFocusable(true);
		selectMonthpop.setOutsideTouchable(true);
		selectMonthpop.setContentView(popview);
		wvselectMonth = (WheelView) popview.findViewById(R.id.wv_yuefen);

		mselectMonthAdapter = new CalendarTextAdapter(mContext, selectMonth, 0,
				maxTextSize, minTextSize);

		wvselectMonth.setVisibleItems(5);
		wvselectMonth.setViewAdapter(mselectMonthAdapter);
		wvselectMonth.setCurrentItem(0);

		wvselectMonth.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mselectMonthAdapter
						.getItemText(wheel.getCurrentItem());
				seletMonthex = currentText;

				setTextviewSize(currentText, mselectMonthAdapter);
			}
		});

		wvselectMonth.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) mselectMonthAdapter
						.getItemText(wheel.getCurrentItem());
				seletMonthex = currentText;
				setTextviewSize(currentText, mselectMonthAdapter);
			}
		});

		monthpopokTv = (TextView) popview.findViewById(R.id.btn_myinfo_sure);
		monthpopokTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				seletMonth = seletMonthex;

				popyueshuTv.setText(seletMonth + "个月");

				if (seletmoney != null && !seletmoney.equals("")
						&& !seletmoney.equals("0")) {
					double zonggong = Double.parseDouble(selectmoney);

					double fenqi = Double.parseDouble(seletmoney);

					double shengyu = zonggong - fenqi;

					double qishu = Double.parseDouble(seletMonth);

					int zuihou = (int) Math.ceil(shengyu / qishu);

					double lilv = 0;

					for (int i = 0; i < mQiShuBean.size(); i++) {
						if (seletMonth.equals(mQiShuBean.get(i).getQishu())) {

							lilv = Double.parseDouble(mQiShuBean.get(i)
									.getHuilv());
							break;
						}
					}

					int fuwufei = (int) Math.ceil(zuihou * lilv);

					popfqfwTv.setText("(本金￥" + Integer.toString(zuihou) + "+服务费￥"
							+ fuwufei + ")");

					fenqi_money.setText("￥" + (zuihou + fuwufei));
				} else {
					zuidiyuegongTv.setText("￥0");
					double zonggong = Double.parseDouble(selectmoney);

					double qishu = Double.parseDouble(seletMonth);

					int zuihou = (int) Math.ceil(zonggong / qishu);

					double lilv = 0;

					for (int i = 0; i < mQiShuBean.size(); i++) {
						if (seletMonth.equals(mQiShuBean.get(i).getQishu())) {

							lilv = Double.parseDouble(mQiShuBean.get(i)
									.getHuilv());
							break;
						}
					}

					int fuwufei = (int) Math.ceil(zonggong / qishu * lilv);

					popfqfwTv.setText("(本金￥" + Integer.toString(zuihou)
							+ "+服务费￥" + fuwufei + ")");

					fenqi_money.setText("￥" + (zuihou + fuwufei));
				}
				selectMonthpop.dismiss();
			}

		});
		monthpopcanelTv = (TextView) popview.findViewById(R.id.btn_myinfo_cancel);
		monthpopcanelTv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						selectMonthpop.dismiss();
					}

				});

		selectMonthpop
				.showAtLocation(parenView, Gravity.FILL, 0, 0);
	}

	/**
	 * 
	 * @Title: setTextviewSize
	 * @Description: TODO(更改文字大小)
	 * @param @param curriteItemText
	 * @param @param adapter
	 * @return void
	 * @throws
	 */
	public void setTextviewSize(String curriteItemText,
			CalendarTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxTextSize);
			} else {
				textvew.setTextSize(minTextSize);
			}
		}

	}

	/**
	 * 
	 * @Title: inintView
	 * @Description: TODO(初始化控件)
	 * @param
	 * @return void
	 * @throws
	 */
	private void inintView() {

		tv_shop_detail_info = (TextView) findViewById(R.id.tv_shop_detail_info);
		iv_detail_ad = (ImageView) findViewById(R.id.iv_detail_ad);

		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		screenWidth = dm.widthPixels;

		mScrollViewContainer = (ScrollViewContainer) findViewById(R.id.scview_contrl);
		mScrollViewContainer.setScrollViewContainerListener(this);

		bottomallView = findViewById(R.id.fenqi_ly);
		bottomallView.setVisibility(View.GONE);

		mview = (LinearLayout) findViewById(R.id.home_view_ly);
		pager = (RelativeLayout) findViewById(R.id.home_view);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (screenWidth * 0.78409091));
		pager.setLayoutParams(lp);

		zanImg = (ImageView) findViewById(R.id.iv_collect);

		layout_collect = findViewById(R.id.layout_collect);
		layout_collect.setOnClickListener(this);

		layout_share = findViewById(R.id.layout_share);

		shopNameTv = (TextView) findViewById(R.id.shop_name);
		shopMoneyTv = (TextView) findViewById(R.id.money);

		daojishiView = findViewById(R.id.daojishi);
		daojishiView.setVisibility(View.GONE);

		tianTv = (TextView) findViewById(R.id.time_tian);
		shiTv = (TextView) findViewById(R.id.shi);
		fenTv = (TextView) findViewById(R.id.fen);
		miaoTv = (TextView) findViewById(R.id.miao);

		mCannelImg = (ImageView) findViewById(R.id.cancel);
		mCannelImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		mMoreImg = (Button) findViewById(R.id.more_btn);
		mMoreImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.getIsLogin(mContext)) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.putExtra("prouct_id", productid);
					intent.putExtra("type", "1");
					intent.setClass(mContext, ConsultActivity.class);
					startActivity(intent);
				}

			}
		});

		bottomhead = (LinearLayout) findViewById(R.id.xiangqing_headbar_button);
		bottomhead.setVisibility(View.GONE);

		bottomView1 = findViewById(R.id.shop_detail_btn1);
		bottomView1.setOnClickListener(this);
		bottomView2 = findViewById(R.id.shop_detail_btn2);
		bottomView2.setOnClickListener(this);
		bottomView3 = findViewById(R.id.shop_detail_btn3);
		bottomView3.setOnClickListener(this);

		bottomTv1 = (TextView) findViewById(R.id.shop_detailtv1);
		bottomTv2 = (TextView) findViewById(R.id.shop_detailtv2);
		bottomTv3 = (TextView) findViewById(R.id.shop_detailtv3);

		bottomLine1 = findViewById(R.id.btn_line1);
		bottomLine2 = findViewById(R.id.btn_line2);
		bottomLine3 = findViewById(R.id.btn_line3);

		zuidiyuegongTv = (TextView) findViewById(R.id.fenqi_money);

		yjgmBtn = (Button) findViewById(R.id.yijian_btn);
		yjgmBtn.setOnClickListener(this);
		fqgmBtn = (Button) findViewById(R.id.fenqi_btn);
		fqgmBtn.setOnClickListener(this);

		mPullDownView = (PullDownView) findViewById(R.id.scview_list);
		mPullDownView.setVisibility(View.GONE);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mPullDownView.addhead();
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);

		mGouMaiStudentBean = new ArrayList<GouMaiStudentBean>();
		mGouMaiStudentAdapter = new GouMaiStudentAdapter(mContext,
				mGouMaiStudentBean);
		mListView.setAdapter(mGouMaiStudentAdapter);

		mPullDownView.setShowHeader();
		mPullDownView.setHideFooter();
		mPullDownView.enableAutoFetchMore(true, 1);

		biaoqian = (LinearLayout) findViewById(R.id.biaoqian);

		biaoqianLine = findViewById(R.id.biaoqianline);
		biaoqianLine.setVisibility(View.GONE);

		wv1 = (WebView) findViewById(R.id.shop_web1);
		WebSettings webSettings = wv1.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wv1.setWebChromeClient(new MyWebChromeClient());

		bttom_all = findViewById(R.id.bttom_all);

		iv_detail_ad = (ImageView) findViewById(R.id.iv_detail_ad);
		iv_detail_ad.setOnClickListener(this);

		// 设置缩放
		wv1.setInitialScale(39);

		wv1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

		wv2 = (WebView) findViewById(R.id.shop_web2);
		WebSettings webSettings2 = wv2.getSettings();
		webSettings2.setJavaScriptEnabled(true);
		wv2.setWebChromeClient(new MyWebChromeClient());
		// 设置缩放
		wv2.setInitialScale(39);
		wv2.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

		initWebView();

		notifyBottomView();

		mScrollViewContainer.setVisibility(View.GONE);

		pop = new PopupWindow(mContext);
		View popview = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.shop_fenqi_pop, null);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(false);
		pop.setOutsideTouchable(false);
		pop.setContentView(popview);

		ll_popup = (LinearLayout) popview.findViewById(R.id.pop_ly);

		popcannelImg = (ImageView) popview.findViewById(R.id.cannel_img);
		popcannelImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		popshopImg = (ImageView) popview.findViewById(R.id.pop_img);
		poptitle = (TextView) popview.findViewById(R.id.pop_shoptitle);
		popshoufuTv = (TextView) popview.findViewById(R.id.shoufu_ed);
		popyueshuTv = (TextView) popview.findViewById(R.id.fenqi_ed);

		popsfmoneyTv = (TextView) popview.findViewById(R.id.shoufu_money);
		popfqfwTv = (TextView) popview.findViewById(R.id.fenqi_fuwu);
		fenqi_money = (TextView) popview.findViewById(R.id.fenqi_money);

		popshoufuView = popview.findViewById(R.id.sfrl);
		popshoufuView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (seletMonth != null && !seletMonth.equals("")
						&& seletMonth.equals("0")) {
					Utils.showToast(mContext, "请重新选择分期月数!");
				} else if (!mShopDetailBean.getIsLimit().equals("1")) {
					initselectMoneyView();
				}
			}
		});
		popfenqiView = popview.findViewById(R.id.fqrl);

		popfenqiView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((baifenbi != null && !baifenbi.equals(""))
						&& baifenbi.equals("100%")
						&& (seletMonth != null && !seletMonth.equals("") && !seletMonth
								.equals("0"))) {
					Utils.showToast(mContext, "请重新选择首付金额!");
				} else {
					initselectMonthView();
				}

			}
		});

		popfqgmBtn = (Button) popview.findViewById(R.id.fenqi_btn);

		popfqgmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				if ((seletmoney != null && !seletmoney.equals("") && !seletmoney
						.equals("0"))
						|| (seletMonth != null && !seletMonth.equals("") && !seletMonth
								.equals("0"))) {

					if (seletmoney == null || seletmoney.equals("")
							|| seletmoney.equals("0")) {
						seletmoney = "0";
					}

					intent.putExtra("shopid", productid);
					intent.putExtra("money", selectmoney);
					intent.putExtra("shopname", mShopDetailBean.getGoodName());
					intent.putExtra("shopcontent",
							mShopDetailBean.getGoodName());
					intent.putExtra("baifenbi", baifenbi);
					intent.putExtra("shuofumoney", seletmoney);
					intent.putExtra("fenqishu", seletMonth);

					double lilv = 0;
					for (int i = 0; i < mQiShuBean.size(); i++) {
						if (seletMonth.equals(mQiShuBean.get(i).getQishu())) {

							lilv = Double.parseDouble(mQiShuBean.get(i)
									.getHuilv());
							break;
						}
					}
					intent.putExtra("shopimg", mShopDetailBean.getGoodImages()
							.get(0));

					intent.putExtra("lilv", lilv);

					String product_model = "";

					if (mBiaoqian.size() == 1) {

						for (int i = 0; i < mShopJiageBean.size(); i++) {
							if (containsString(mShopJiageBean.get(i).getType(),
									biaoqianid1)) {
								product_model = mShopJiageBean.get(i).getType();
								break;
							}
						}

					} else if (mBiaoqian.size() == 2) {

						for (int i = 0; i < mShopJiageBean.size(); i++) {
							if (containsString(mShopJiageBean.get(i).getType(),
									biaoqianid1)
									&& containsString(mShopJiageBean.get(i)
											.getType(), biaoqianid2)) {
								product_model = mShopJiageBean.get(i).getType();
								break;
							}
						}
					} else if (mBiaoqian.size() == 3) {
						for (int i = 0; i < mShopJiageBean.size(); i++) {
							if (containsString(mShopJiageBean.get(i).getType(),
									biaoqianid1)
									&& containsString(mShopJiageBean.get(i)
											.getType(), biaoqianid2)
									&& containsString(mShopJiageBean.get(i)
											.getType(), biaoqianid3)) {
								product_model = mShopJiageBean.get(i).getType();
								break;
							}
						}
					}

					intent.putExtra("shopimg", mShopDetailBean.getGoodImages()
							.get(0));
					intent.putExtra("product_model", product_model);

					intent.putExtra("pay_type", "2");

					intent.putExtra("buy_style", "1");

					intent.setClass(mContext, PayActivity.class);

					startActivity(intent);

					pop.dismiss();
				}

			}
		});
	}

	/**
	 * 
	 * @Title: notifyBottomView
	 * @Description: TODO(底部按钮
	 * @param
	 * @return void
	 * @throws
	 */
	private void notifyBottomView() {
		switch (bottomType) {
		case 1:
			bottomTv1.setTextColor(getResources().getColor(R.color.login_btn));
			bottomLine1.setVisibility(View.VISIBLE);
			bottomTv2.setTextColor(getResources().getColor(
					R.color.shop_detail_pingjiatitle));
			bottomLine2.setVisibility(View.GONE);
			bottomTv3.setTextColor(getResources().getColor(
					R.color.shop_detail_pingjiatitle));
			bottomLine3.setVisibility(View.GONE);

			mScrollViewContainer.setVisibility(View.VISIBLE);
			wv2.setVisibility(View.GONE);

			wv1.setVisibility(View.VISIBLE);
			mPullDownView.setVisibility(View.GONE);
			break;
		case 2:
			bottomTv2.setTextColor(getResources().getColor(R.color.login_btn));
			bottomLine2.setVisibility(View.VISIBLE);
			bottomTv1.setTextColor(getResources().getColor(
					R.color.shop_detail_pingjiatitle));
			bottomLine1.setVisibility(View.GONE);
			bottomTv3.setTextColor(getResources().getColor(
					R.color.shop_detail_pingjiatitle));
			bottomLine3.setVisibility(View.GONE);

			wv2.setVisibility(View.VISIBLE);
			wv1.setVisibility(View.GONE);
			mScrollViewContainer.setVisibility(View.VISIBLE);

			mPullDownView.setVisibility(View.GONE);
			break;
		case 3:
			bottomTv3.setTextColor(getResources().getColor(R.color.login_btn));
			bottomLine3.setVisibility(View.VISIBLE);
			bottomTv1.setTextColor(getResources().getColor(
					R.color.shop_detail_pingjiatitle));
			bottomLine1.setVisibility(View.GONE);
			bottomTv2.setTextColor(getResources().getColor(
					R.color.shop_detail_pingjiatitle));
			bottomLine2.setVisibility(View.GONE);

			wv2.setVisibility(View.GONE);
			wv1.setVisibility(View.GONE);
			mScrollViewContainer.setVisibility(View.GONE);
			mPullDownView.setVisibility(View.VISIBLE);
			inintGoumaiStudentData();
			break;
		}

	}

	private void initWebView() {
		wv1.setWebViewClient(new webViewClient());
		wv2.setWebViewClient(new webViewClient());
	}

	/**
	 * 
	 * @Title: inintGoumaiStudentData
	 * @Description: TODO(购买学生数据)
	 * @param
	 * @return void
	 * @throws
	 */
	private void inintGoumaiStudentData() {
		isdataclick = false;
		page = 1;
		startProgressDialog("加载数据中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mGouMaiStudentBaseBeanRequest = new GsonGetRequest<GouMaiStudentBaseBean>(
				stub.getGouMaiStudentListBuilder(productid,
						Integer.toString(page)), GouMaiStudentBaseBean.class,
				null, new Listener<GouMaiStudentBaseBean>() {

					@Override
					public void onResponse(GouMaiStudentBaseBean arg0) {
						stopTime();
						stopProgressDialog();
						try {
							if (arg0.getResult() != null
									&& !arg0.getResult().equals("")
									&& arg0.getResult().equals("1")) {

								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();

								mGouMaiStudentBean.clear();
								mGouMaiStudentBean.addAll(arg0.getData());

								if (arg0.getData().size() > 0) {

									mGouMaiStudentAdapter.notifyDataSetChanged();

									if (arg0.getData().size() >= itemcount) {
										mPullDownView.enableAutoFetchMore(true,
												1);
										mPullDownView.setShowFooter();
									} else {
										mPullDownView.enableAutoFetchMore(
												false, 1);
										mPullDownView.setHideFooter();
									}
								} else {
									mPullDownView.enableAutoFetchMore(false, 1);
									mPullDownView.setHideFooter();
									Utils.toast(mContext, "亲，还没有数据哦~");
								}

							} else {
								mPullDownView.RefreshComplete();
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
								Utils.toast(mContext, arg0.getMsg());
							}
						} catch (Exception e) {
							mPullDownView.RefreshComplete();
							mPullDownView.enableAutoFetchMore(false, 1);
							mPullDownView.setHideFooter();
							Utils.toast(mContext, "数据异常，请再试一次!");
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						stopProgressDialog();
						stopTime();
						mPullDownView.RefreshComplete();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(arg0));
					}
				});
		mGouMaiStudentBaseBeanRequest.setTag(TAG_SHOPDETAILREQUEST);
		mVolleyQueue.add(mGouMaiStudentBaseBeanRequest);
	}

	/**
	 * 
	 * @Title: inintData
	 * @Description: TODO(初始化数据)
	 * @param
	 * @return void
	 * @throws
	 */
	private void inintData() {
		isdataclick = true;
		againView.setVisibility(View.GONE);
		startProgressDialog("加载数据中");
		startTime();
		String url = "http://www.shop.example/api_v2/index.php/getproductinfo";
		Class c = ShopDetailBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mShopDetailBaseBeanRequest = new GsonPostRequest<ShopDetailBaseBean>(
				url,
				c,
				stub.getShopDetailListBuilder(Utils.getUid(mContext), productid),
				new Listener<ShopDetailBaseBean>() {

					@Override
					public void onResponse(ShopDetailBaseBean arg0) {
						stopTime();
						stopProgressDialog();
						try {
							if (arg0.getResult() != null
									&& !arg0.getResult().equals("")
									&& arg0.getResult().equals("1")) {

								mShopDetailBean = arg0.getData();

								mImageDtail.clear();

								mImageDtail.addAll(arg0.getData()
										.getGoodImages());

								inintAdData();

								mBiaoqian.clear();
								mBiaoqian.addAll(mShopDetailBean.getTypeList());
								mShopJiageBean.clear();
								mShopJiageBean.addAll(mShopDetailBean
										.getGoodPrices());

								notifyFeiLei();

								tv_shop_detail_info.setText(mShopDetailBean
										.getGoodSubtitle());

								if (!mShopDetailBean.getAd_img().equals("")) {
									iv_detail_ad.setVisibility(View.VISIBLE);
									asyncLoadImageGird(iv_detail_ad,
											mShopDetailBean.getAd_img());
								} else {
									iv_detail_ad.setVisibility(View.GONE);
								}

								shopNameTv.setText(mShopDetailBean
										.getGoodName());

								if (mShopDetailBean.getGoodImages().size() > 0) {
									HackyImageViewAware aImageAwarepop = new HackyImageViewAware(
											popshopImg, Utils.dip2px(mContext,
													50), Utils.dip2px(mContext,
													50));

									asyncLoadImageSmallList(aImageAwarepop,
											mShopDetailBean.getGoodImages()
													.get(0));
								}

								poptitle.setText(mShopDetailBean.getGoodName());

								selectmoney = mShopDetailBean.getGoodPrice();

								shopMoneyTv.setText(selectmoney);

								if (mShopDetailBean.getIsCollection() != null
										&& !mShopDetailBean.getIsCollection()
												.equals("")
										&& mShopDetailBean.getIsCollection()
												.equals("1")) {
									zanImg.setImageResource(R.drawable.ic_collected);
								} else {
									zanImg.setImageResource(R.drawable.ic_uncollected);
								}

								if (mShopDetailBean.getIsLimit().equals("1")) {
									yjgmBtn.setVisibility(View.GONE);
									INTERVAL = Long.parseLong(mShopDetailBean
											.getLimitTime());
									stopCount();
									tian = 0;
									hour = 0;
									minute = 0;
									miao = 0;

									miaoTv.setText("00");
									fenTv.setText("00");
									shiTv.setText("00");
									tianTv.setText("00");

									tian = (int) (INTERVAL / 86400);
									hour = (int) ((INTERVAL - tian * 86400) / 3600);
									minute = (int) ((INTERVAL - tian * 86400 - hour * 3600) / 60);
									miao = (int) (INTERVAL - tian * 86400
											- hour * 3600 - minute * 60);
									startCount();
									daojishiView.setVisibility(View.VISIBLE);
								} else {
									yjgmBtn.setVisibility(View.VISIBLE);
									daojishiView.setVisibility(View.GONE);
								}

								url1 = mShopDetailBean.getGoodWeb();

								wv1.loadUrl(url1);

								url2 = mShopDetailBean.getCanshuWeb();

								wv2.loadUrl(url2);

								zuidiyuegongTv
										.setText("￥"
												+ mShopDetailBean
														.getGoodminPayments());

								selectMonth.clear();

								mQiShuBean.clear();

								mQiShuBean.addAll(mShopDetailBean
										.getRecurringData());

								for (int i = 0; i < mQiShuBean.size(); i++) {
									selectMonth.add(mQiShuBean.get(i)
											.getQishu());
								}

								if (selectMonth != null
										&& selectMonth.size() > 0) {
									popyueshuTv.setText(selectMonth.get(0)
											+ "个月");
									seletMonth = selectMonth.get(0);
								}

								if ((seletmoney == null || seletmoney
										.equals("") || seletmoney.equals("0"))
										&& (seletMonth != null
												&& !seletMonth.equals("") && !seletMonth
													.equals("0"))) {
									zuidiyuegongTv.setText("￥0");
									double zonggong = Double
											.parseDouble(selectmoney);

									double qishu = Double
											.parseDouble(seletMonth);

									int zuihou = (int) Math.ceil(zonggong
											/ qishu);

									double lilv = 0;

									for (int i = 0; i < mQiShuBean.size(); i++) {
										if (seletMonth.equals(mQiShuBean.get(i)
												.getQishu())) {

											lilv = Double
													.parseDouble(mQiShuBean
															.get(i).getHuilv());
											break;
										}
									}

									int fuwufei = (int) Math.ceil(zonggong
											/ qishu * lilv);

									popfqfwTv.setText("(本金￥"
											+ Integer.toString(zuihou)
											+ "+服务费￥" + fuwufei + ")");

									fenqi_money.setText("￥" + (zuihou + fuwufei));

								}
								againView.setVisibility(View.GONE);
								mScrollViewContainer.setVisibility(View.VISIBLE);
								bottomallView.setVisibility(View.VISIBLE);

							} else {
								iv_detail_ad.setVisibility(View.GONE);
								mScrollViewContainer.setVisibility(View.GONE);
								bottomallView.setVisibility(View.GONE);

								resultTv.setText(arg0.getMsg());
								againView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							iv_detail_ad.setVisibility(View.GONE);
							mScrollViewContainer.setVisibility(View.GONE);
							bottomallView.setVisibility(View.GONE);

							resultTv.setText("数据异常，请再试一次！");
							againView.setVisibility(View.VISIBLE);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						iv_detail_ad.setVisibility(View.GONE);
						mScrollViewContainer.setVisibility(View.GONE);
						bottomallView.setVisibility(View.GONE);
						stopTime();
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						resultTv.setText(aMyVolleyError.getError(arg0));
						againView.setVisibility(View.VISIBLE);
					}
				});
		mShopDetailBaseBeanRequest.setTag(TAG_SHOPDETAILREQUEST);
		mVolleyQueue.add(mShopDetailBaseBeanRequest);
	}

	private void notifyFeiLei() {
		mBiaoQianViewFactory = new BiaoQianViewFactory(mContext, mBiaoqian);

		if (mBiaoqian.size() <= 0) {
			biaoqianLine.setVisibility(View.GONE);
		} else {
			biaoqian.removeAllViews();
			biaoqianLine.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < mBiaoqian.size(); i++) {

			biaoqian.addView(mBiaoQianViewFactory.getView(i));
		}
	}

	private void inintAdData() {
		addPagerHader();
		for (int i = 0; i < imageViews.size(); i++) {

			imageViews.get(i).setScaleType(
					ScaleType.CENTER_CROP);

			HackyImageViewAware aImageAware = new HackyImageViewAware(
					imageViews.get(i), screenWidth,
					(int) (screenWidth * 0.78409091));

			asyncLoadImageViewPage(aImageAware, mImageDtail.get(i));

		}
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,
					4, TimeUnit.SECONDS);
		}

		imageAdapter.notifyDataSetChanged();
	}

	private void addPagerHader() {
		initViewPager();

		initPager();

	}

	private void initViewPager() {
		imageViews = new ArrayList<ImageView>();

		for (int i = 0; i < mImageDtail.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}

		// 底部小圆点
		dots = new ArrayList<View>();
		dots.add(mview.findViewById(R.id.v_dot0));
		dots.add(mview.findViewById(R.id.v_dot1));
		dots.add(mview.findViewById(R.id.v_dot2));
		dots.add(mview.findViewById(R.id.v_dot3));
		dots.add(mview.findViewById(R.id.v_dot4));
		dots.add(mview.findViewById(R.id.v_dot5));

		for (int i = 0; i < mImageDtail.size() && i < dots.size(); i++) {
			dots.get(i).setVisibility(View.VISIBLE);
		}

		if (viewPager == null) {
			viewPager = (ViewPager) pager.findViewById(R.id.home_view_pager);
		}
	}

	private HomeImageAdapter imageAdapter;

	private void initPager() {
		if (imageAdapter == null) {
			imageAdapter = new HomeImageAdapter();
			imageAdapter.notifyDataSetChanged();
			viewPager.setAdapter(imageAdapter);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
		}
	}

	private class HomeImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageDtail.size();
		}

		@Override
		public Object instantiateItem(View arg0, final int arg1) {
			((ViewPager) arg0).addView(imageViews.get(arg1));
			imageViews.get(arg1).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent_photo = new Intent();
					intent_photo.setClass(mContext, ViewPagerActivity.class);
					intent_photo.putStringArrayListExtra("image_urls",
							mImageDtail);
					intent_photo.putExtra("Name", "");
					intent_photo.putExtra("position", arg1);
					startActivity(intent_photo);
				}
			});
			return imageViews.get(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			if (oldPosition < dots.size()) {
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			}
			if (position < dots.size()) {
				dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			}
			oldPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	@Override
	public void onToUp() {
		mScrollViewContainer.setVisibility(View.VISIBLE);
		mPullDownView.setVisibility(View.GONE);
		bottomhead.setVisibility(View.GONE);
	}

	@Override
	public void onToDown() {
		bottomhead.setVisibility(View.VISIBLE);
		if (bottomType == 1) {
			mPullDownView.setVisibility(View.GONE);

		} else if (bottomType == 2) {
			mPullDownView.setVisibility(View.GONE);
			mScrollViewContainer.setVisibility(View.VISIBLE);
		} else {
			mPullDownView.setVisibility(View.VISIBLE);
			mScrollViewContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * @Title: gotoshoucangorcannel
	 * @Description: TODO(收藏或取消收藏)
	 * @param
	 * @return void
	 * @throws
	 */
	private void gotoshoucangorcannel() {
		isdataclick = false;
		startProgressDialog("提交");
		startTime();
		String url = "http://www.shop.example/api_v2/index.php/product_collection";
		Class c = BaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mZanRequest = new GsonPostRequest<BaseBean>(url, c,
				stub.getSouCangOrNoShouCangBuilder(Utils.getUid(mContext),
						productid, "1"), new Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean arg0) {
						stopTime();
						stopProgressDialog();
						try {
							if (arg0.getResult() != null
									&& !arg0.getResult().equals("")
									&& arg0.getResult().equals("1")) {
								if (mShopDetailBean.getIsCollection()
										.equals("1")) {
									zanImg.setImageResource(R.drawable.ic_uncollected);
									mShopDetailBean.setIsCollection("2");
								} else {
									zanImg.setImageResource(R.drawable.ic_collected);
									mShopDetailBean.setIsCollection("1");
								}

							} else {
								Utils.toast(mContext, arg0.getMsg());
							}

						} catch (Exception e) {
							Utils.toast(mContext, "数据异常，请再试一次!");
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						stopProgressDialog();
						stopTime();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(arg0));
					}
				});
		mZanRequest.setTag(TAG_SHOPDETAILREQUEST);
		mVolleyQueue.add(mZanRequest);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_collect:
			if (!Utils.getIsLogin(mContext)) {
				intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				if (Utils.getUid(mContext) != null
						&& !Utils.getUid(mContext).equals("")) {
					gotoshoucangorcannel();
				}
			}
			break;
		case R.id.shop_detail_btn1:
			bottomType = 1;
			notifyBottomView();
			break;
		case R.id.shop_detail_btn2:
			bottomType = 2;
			notifyBottomView();
			break;
		case R.id.shop_detail_btn3:
			bottomType = 3;
			notifyBottomView();
			break;
		case R.id.iv_detail_ad:
			intent.putExtra("url", mShopDetailBean.getAd_url());
			intent.putExtra("title", "广告");
			intent.setClass(mContext, WebViewActivity.class);
			startActivity(intent);
			break;
		case R.id.fenqi_btn:
			if (!Utils.getIsLogin(mContext)) {
				intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				getRenZhengState();
			}

			break;
		case R.id.yijian_btn:
			if (!Utils.getIsLogin(mContext)) {
				intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.putExtra("shopid", productid);
				intent.putExtra("money", selectmoney);
				intent.putExtra("shopname", mShopDetailBean.getGoodName());
				intent.putExtra("shopcontent", mShopDetailBean.getGoodName());

				intent.putExtra("pay_type", "1");

				String product_model = "";

				if (mBiaoqian.size() == 1) {

					for (int i = 0; i < mShopJiageBean.size(); i++) {
						if (containsString(mShopJiageBean.get(i).getType(),
								biaoqianid1)) {
							product_model = mShopJiageBean.get(i).getType();
							break;
						}
					}

				} else if (mBiaoqian.size() == 2) {

					for (int i = 0; i < mShopJiageBean.size(); i++) {
						if (containsString(mShopJiageBean.get(i).getType(),
								biaoqianid1)
								&& containsString(mShopJiageBean.get(i).getType(),
										biaoqianid2)) {
							product_model = mShopJiageBean.get(i).getType();
							break;
						}
					}
				} else if (mBiaoqian.size() == 3) {
					for (int i = 0; i < mShopJiageBean.size(); i++) {
						if (containsString(mShopJiageBean.get(i).getType(),
								biaoqianid1)
								&& containsString(mShopJiageBean.get(i).getType(),
										biaoqianid2)
								&& containsString(mShopJiageBean.get(i).getType(),
										biaoqianid3)) {
							product_model = mShopJiageBean.get(i).getType();
							break;
						}
					}
				}

				intent.putExtra("product_model", product_model);
				intent.putExtra("shuofumoney", selectmoney);
				intent.putExtra("buy_style", "1");

				intent.putExtra("fenqishu", "0");

				intent.putExtra("shopimg", mShopDetailBean.getGoodImages().get(0));

				intent.setClass(mContext, PayActivity.class);

				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

	private void showRenzhengDilog(String title, String buttontv,
			String message) {
		mDialogFactory.createDialogSingleButtn(title, message, buttontv);
		mDialogFactory.singleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialogFactory.closeDialog();

			}
		});

	}

	/**
	 * 
	 * @ClassName: BiaoQianViewFactory
	 * @Description: TODO(标签)
	 * 
	 */
	public class BiaoQianViewFactory {
		/** 上下文 */
		private Context sContext;
		/** 适配器 */
		private View convertView;
		/** 视图容器 */
		private ListItemView listItemView;
		private LayoutInflater listContainer;

		private ArrayList<BiaoQian> datas;

		public BiaoQianViewFactory(Context context, ArrayList<BiaoQian> datas) {
			this.sContext = context;
			listContainer = LayoutInflater.from(sContext);
			this.datas = datas;
		}

		public View getView(int position) {
			convertView = listContainer
					.inflate(R.layout.shop_detail_biaoqian, null);
			listItemView = new ListItemView();
			listItemView.flowLayout = (FlowLayout) convertView
					.findViewById(R.id.sscb);
			listItemView.name = (TextView) convertView.findViewById(R.id.name);
			listItemView.line = convertView.findViewById(R.id.line);

			int layoutPadding = Utils.dip2px(sContext, 5);
			listItemView.flowLayout.setPadding(layoutPadding, layoutPadding,
					layoutPadding, layoutPadding);
			listItemView.flowLayout.setHorizontalSpacing(layoutPadding);
			listItemView.flowLayout.setVerticalSpacing(layoutPadding);

			listItemView.name.setText(datas.get(position).getName());
			if (position == datas.size() - 1) {
				listItemView.line.setVisibility(View.GONE);
			} else {
				listItemView.line.setVisibility(View.VISIBLE);
			}

			int textPaddingV = 5;
			int textPaddingH = 10;

			switch (position) {
			case 0:
				final ArrayList<TextView> tvs1 = new ArrayList<TextView>();
				for (int i = 0; i < datas.get(position).getList().size(); i++) {
					final TextView tv = new TextView(sContext);
					tv.setId(i);
					tv.setBackgroundResource(R.drawable.biaoqian_normal);
					String text = datas.get(position).getList().get(i)
							.getName();
					tv.setText(text);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					tv.setGravity(Gravity.CENTER);
					tv.setPadding(textPaddingH, textPaddingV, textPaddingH,
							textPaddingV);
					tvs1.add(tv);
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							tv.setBackgroundResource(R.drawable.biaoqian_select);
							tv.setTextColor(getResources().getColor(
									R.color.home_tv));
							for (int i = 0; i < tvs1.size(); i++) {

								if (i != tv.getId()) {
									tvs1.get(i).setBackgroundResource(
											R.drawable.biaoqian_normal);
									tvs1.get(i).setTextColor(
											getResources().getColor(
													R.color.home_tv));
									datas.get(position).getList().get(i)
											.setIsclick("0");
								} else {
									biaoqianid1 = datas.get(position).getList()
											.get(i).getId();

									datas.get(position).getList().get(i)
											.setIsclick("1");

									switch (datas.size()) {
									case 1:
										if (biaoqianid1 != null
												&& !biaoqianid1.equals("")) {
											for (int j = 0; j < mShopJiageBean
													.size(); j++) {
												if (containsString(
														mShopJiageBean.get(j)
																.getType(),
														biaoqianid1)) {
													selectmoney = mShopJiageBean
															.get(j).getPrice();
													shopMoneyTv
															.setText(mShopJiageBean
																	.get(j)
																	.getPrice());
													break;
												}
											}

										}
										break;
									case 2:
										if (biaoqianid1 != null
												&& !biaoqianid1.equals("")
												&& biaoqianid2 != null
												&& !biaoqianid2.equals("")) {

											for (int j = 0; j < mShopJiageBean
													.size(); j++) {
												if (containsString(
														mShopJiageBean.get(j)
																.getType(),
														biaoqianid1)
														&& containsString(
																mShopJiageBean
																		.get(j)
																		.getType(),
																biaoqianid2)) {
													selectmoney = mShopJiageBean
															.get(j).getPrice();
													shopMoneyTv
															.setText(mShopJiageBean
																	.get(j)
																	.getPrice());
													break;
												}

											}
										}
										break;
									case 3:
										if (biaoqianid1 != null
												&& !biaoqianid1.equals("")
												&& biaoqianid2 != null
												&& !biaoqianid2.equals("")
												&& biaoqianid3 != null
												&& !biaoqianid3.equals("")) {

											for (int j = 0; j < mShopJiageBean
													.size(); j++) {
												if (containsString(
														mShopJiageBean.get(j)
																.getType(),
														biaoqianid1)
														&& containsString(
																mShopJiageBean
																		.get(j)
																		.getType(),
																biaoqianid2)
														&& containsString(
																mShopJiageBean
																		.get(j)
																		.getType(),
																biaoqianid3)) {
													selectmoney = mShopJiageBean
															.get(j).getPrice();
													shopMoneyTv
															.setText(mShopJiageBean
																	.get(j)
																	.getPrice());
													break;
												}
											}
										}
										break;
									}

								}
							}
							biaoqian.removeAllViews();
							for (int i = 0; i < datas.size(); i++) {
								biaoqian.addView(mBiaoQianViewFactory
										.notifyView(i));
							}

						}
					});
					boolean ishui = true;
					for (int j = 0; j < mShopJiageBean.size(); j++) {
						if (containsString(mShopJiageBean.get(j).getType(),
								datas.get(position).getList().get(i).getId())) {
							if (Integer.parseInt(mShopJiageBean.get(j)
									.getQuantity()) > 0) {
								tv.setTextColor(getResources().getColor(
										R.color.home_tv));
								ishui = false;
								tv.setEnabled(true);
								break;
							}
						}
					}

					if (ishui) {
						tv.setTextColor(getResources().getColor(
								R.color.bg_gray));
						tv.setEnabled(false);
					}

					listItemView.flowLayout.addView(tv);
				}
				break;
			case 1:
				final ArrayList<TextView> tvs2 = new ArrayList<TextView>();
				for (int i = 0; i < datas.get(position).getList().size(); i++) {
					final TextView tv = new TextView(sContext);
					tv.setId(i);
					tv.setBackgroundResource(R.drawable.biaoqian_normal);
					String text = datas.get(position).getList().get(i)
							.getName();
					tv.setText(text);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					tv.setGravity(Gravity.CENTER);
					tv.setPadding(textPaddingH, textPaddingV, textPaddingH,
							textPaddingV);
					tvs2.add(tv);

					tv.setTextColor(getResources()
							.getColor(R.color.home_tv));

					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							tv.setBackgroundResource(R.drawable.biaoqian_select);
							tv.setTextColor(getResources().getColor(
									R.color.home_tv));
							for (int i = 0; i < tvs2.size(); i++) {

								if (i != tv.getId()) {
									tvs2.get(i).setBackgroundResource(
											R.drawable.biaoqian_normal);
									tvs2.get(i).setTextColor(
											getResources().getColor(
													R.color.home_tv));
									datas.get(position).getList().get(i)
											.setIsclick("0");
								} else {
									biaoqianid2 = datas.get(position).getList()
											.get(i).getId();

									datas.get(position).getList().get(i)
											.setIsclick("1");
								}
							}
							biaoqian.removeAllViews();
							for (int i = 0; i < datas.size(); i++) {
								biaoqian.addView(mBiaoQianViewFactory
										.notifyView(i));
							}
						}
					});
					boolean ishui = true;
					for (int j = 0; j < mShopJiageBean.size(); j++) {
						if (containsString(mShopJiageBean.get(j).getType(),
								datas.get(1).getList().get(i).getId())) {

							if (Integer.parseInt(mShopJiageBean.get(j)
									.getQuantity()) > 0) {
								tv.setTextColor(getResources().getColor(
										R.color.home_tv));
								ishui = false;
								tv.setEnabled(true);
								break;
							}

						}
					}

					if (ishui) {
						tv.setTextColor(getResources().getColor(
								R.color.bg_gray));
						tv.setEnabled(false);
					}
					listItemView.flowLayout.addView(tv);
				}
				break;
			case 2:
				final ArrayList<TextView> tvs3 = new ArrayList<TextView>();
				for (int i = 0; i < datas.get(position).getList().size(); i++) {
					final TextView tv = new TextView(sContext);
					tv.setId(i);
					tv.setBackgroundResource(R.drawable.biaoqian_normal);
					String text = datas.get(position).getList().get(i)
							.getName();
					tv.setText(text);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					tv.setGravity(Gravity.CENTER);
					tv.setPadding(textPaddingH, textPaddingV, textPaddingH,
							textPaddingV);
					tvs3.add(tv);
					tv.setTextColor(getResources()
							.getColor(R.color.home_tv));
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							tv.setBackgroundResource(R.drawable.biaoqian_select);
							tv.setTextColor(getResources().getColor(
									R.color.home_tv));

							for (int i = 0; i < tvs3.size(); i++) {
								if (i != tv.getId()) {
									tvs3.get(i).setBackgroundResource(
											R.drawable.biaoqian_normal);
									tvs3.get(i).setTextColor(
											getResources().getColor(
													R.color.home_tv));
									datas.get(position).getList().get(i)
											.setIsclick("0");
								} else {
									biaoqianid3 = datas.get(position).getList()
											.get(i).getId();

									datas.get(position).getList().get(i)
											.setIsclick("1");
								}
							}
							biaoqian.removeAllViews();
							for (int i = 0; i < datas.size(); i++) {
								biaoqian.addView(mBiaoQianViewFactory
										.notifyView(i));
							}
						}
					});
					boolean ishui = true;
					for (int j = 0; j < mShopJiageBean.size(); j++) {
						if (containsString(mShopJiageBean.get(j).getType(),
								datas.get(2).getList().get(i).getId())) {

							if (Integer.parseInt(mShopJiageBean.get(j)
									.getQuantity()) > 0) {
								tv.setTextColor(getResources().getColor(
										R.color.home_tv));
								ishui = false;
								tv.setEnabled(true);
								break;
							}
						}
					}

					if (ishui) {
						tv.setTextColor(getResources().getColor(
								R.color.bg_gray));
						tv.setEnabled(false);
					}
					listItemView.flowLayout.addView(tv);
				}
				break;
			}

			return convertView;
		}

		class ListItemView {
			public FlowLayout flowLayout;
			public TextView name;
			public View line;
		}

		public View notifyView(int position) {
			convertView = listContainer
					.inflate(R.layout.shop_detail_biaoqian, null);
			listItemView = new ListItemView();
			listItemView.flowLayout = (FlowLayout) convertView
					.findViewById(R.id.sscb);
			listItemView.name = (TextView) convertView.findViewById(R.id.name);
			listItemView.line = convertView.findViewById(R.id.line);

			int layoutPadding = Utils.dip2px(sContext, 5);
			listItemView.flowLayout.setPadding(layoutPadding, layoutPadding,
					layoutPadding, layoutPadding);
			listItemView.flowLayout.setHorizontalSpacing(layoutPadding);
			listItemView.flowLayout.setVerticalSpacing(layoutPadding);

			listItemView.name.setText(datas.get(position).getName());
			if (position == datas.size() - 1) {
				listItemView.line.setVisibility(View.GONE);
			} else {
				listItemView.line.setVisibility(View.VISIBLE);
			}

			int textPaddingV = 5;
			int textPaddingH = 10;
			switch (position) {
			case 0:
				final ArrayList<TextView> tvs1 = new ArrayList<TextView>();
				for (int i = 0; i < datas.get(position).getList().size(); i++) {
					final TextView tv = new TextView(sContext);
					tv.setId(i);
					if (datas.get(position).getList().get(i).getIsclick()
							.equals("1")) {
						tv.setBackgroundResource(R.drawable.biaoqian_select);
						tv.setTextColor(getResources().getColor(
								R.color.home_tv));
					} else {
						tv.setBackgroundResource(R.drawable.biaoqian_normal);
						tv.setTextColor(getResources().getColor(
								R.color.home_tv));
					}

					String text = datas.get(position).getList().get(i)
							.getName();
					tv.setText(text);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					tv.setGravity(Gravity.CENTER);
					tv.setPadding(textPaddingH, textPaddingV, textPaddingH,
							textPaddingV);
					tvs1.add(tv);
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							tv.setBackgroundResource(R.drawable.biaoqian_select);
							tv.setTextColor(getResources().getColor(
									R.color.home_tv));
							for (int i = 0; i < tvs1.size(); i++) {

								if (i != tv.getId()) {
									tvs1.get(i).setBackgroundResource(
											R.drawable.biaoqian_normal);
									tvs1.get(i).setTextColor(
											getResources().getColor(
													R.color.home_tv));
									datas.get(position).getList().get(i)
											.setIsclick("0");
								} else {
									biaoqianid1 = datas.get(position).getList()
											.get(i).getId();

									datas.get(position).getList().get(i)
											.setIsclick("1");

									switch (datas.size()) {
									case 1:
										if (biaoqianid1 != null
												&& !biaoqianid1.equals("")) {
											for (int j = 0; j < mShopJiageBean
													.size(); j++) {
												if (containsString(
														mShopJiageBean.get(j)
																.getType(),
														biaoqianid1)) {
													selectmoney = mShopJiageBean
															.get(j).getPrice();
													shopMoneyTv
															.setText(mShopJiageBean
																	.get(j)
																	.getPrice());
													break;
												}
											}

										}
										break;
									case 2:
										if (biaoqianid1 != null
												&& !biaoqianid1.equals("")
												&& biaoqianid2 != null
												&& !biaoqianid2.equals("")) {

											for (int j = 0; j < mShopJiageBean
													.size(); j++) {
												if (containsString(
														mShopJiageBean.get(j)
																.getType(),
														biaoqianid1)
														&& containsString(
																mShopJiageBean
																		.get(j)
																		.getType(),
																biaoqianid2)) {
													selectmoney = mShopJiageBean
															.get(j).getPrice();
													shopMoneyTv
															.setText(mShopJiageBean
																	.get(j)
																	.getPrice());
													break;
												}

											}
										}
										break;
									case 3:
										if (biaoqianid1 != null
												&& !biaoqianid1.equals("")
												&& biaoqianid2 != null
												&& !biaoqianid2.equals("")
												&& biaoqianid3 != null
												&& !biaoqianid3.equals("")) {

											for (int j = 0; j < mShopJiageBean
													.size(); j++) {
												if (containsString(
														mShopJiageBean.get(j)
																.getType(),
														biaoqianid1)
														&& containsString(
																mShopJiageBean
																		.get(j)
																		.getType(),
																biaoqianid2)
														&& containsString(
																mShopJiageBean
																		.get(j)
																		.getType(),
																biaoqianid3)) {
													selectmoney = mShopJiageBean
															.get(j).getPrice();
													shopMoneyTv
															.setText(mShopJiageBean
																	.get(j)
																	.getPrice());
													break;
												}
											}
										}
										break;
									}

								}
							}
							biaoqian.removeAllViews();
							for (int i = 0; i < datas.size(); i++) {
								biaoqian.addView(mBiaoQianViewFactory
										.notifyView(i));
							}

						}
					});
					boolean ishui = true;
					for (int j = 0; j < mShopJiageBean.size(); j++) {
						if (containsString(mShopJiageBean.get(j).getType(),
								datas.get(0).getList().get(i).getId())) {
							if (Integer.parseInt(mShopJiageBean.get(j)
									.getQuantity()) > 0) {
								tv.setTextColor(getResources().getColor(
										R.color.home_tv));
								ishui = false;
								tv.setEnabled(true);
								break;
							}
						}
					}

					if (ishui) {
						tv.setBackgroundResource(R.drawable.biaoqian_normal);

						tv.setTextColor(getResources().getColor(
								R.color.bg_gray));
						tv.setEnabled(false);
						datas.get(position).getList().get(i).setIsclick("0");
						biaoqianid1 = "";

					}

					if (datas.get(position).getList().get(i).getIsclick()
							.equals("1")) {
						tv.setBackgroundResource(R.drawable.biaoqian_select);
					} else {
						tv.setBackgroundResource(R.drawable.biaoqian_normal);
					}

					if (datas.size() == 2) {
						if (biaoqianid2 != null && !biaoqianid2.equals("")) {
							for (int j = 0; j < mShopJiageBean.size(); j++) {
								if (containsString(
										mShopJiageBean.get(j).getType(),
										biaoqianid2)
										&& containsString(
												mShopJiageBean.get(j).getType(),
												datas.get(0).getList().get(i)
														.getId())) {
									if (Integer.parseInt(mShopJiageBean.get(j)
											.getQuantity()) <= 0) {
										tv.setBackgroundResource(R.drawable.biaoqian_normal);

										tv.setTextColor(getResources().getColor(
												R.color.bg_gray));
										tv.setEnabled(false);
										datas.get(position).getList().get(i)
												.setIsclick("0");
										biaoqianid1 = "";
										break;
									}
								}
							}
						}
					} else if (datas.size() == 3) {
						if (biaoqianid2 != null && !biaoqianid2.equals("")) {
							if (biaoqianid3 == null || biaoqianid3.equals("")) {
								boolean ishui1 = true;
								for (int j = 0; j < mShopJiageBean.size(); j++) {
									if (containsString(mShopJiageBean.get(j)
											.getType(), biaoqianid2)
											&& containsString(
													mShopJiageBean.get(j)
															.getType(),
													datas.get(0).getList()
															.get(i).getId())) {
										if (Integer.parseInt(mShopJiageBean
												.get(j).getQuantity()) > 0) {
											tv.setTextColor(getResources()
													.getColor(R.color.home_tv));
											ishui1 = false;
											tv.setEnabled(true);
											break;
										}
									}
								}
								if (ishui1) {
									tv.setBackgroundResource(R.drawable.biaoqian_normal);

									tv.setTextColor(getResources().getColor(
											R.color.bg_gray));
									tv.setEnabled(false);
									datas.get(position).getList().get(i)
											.setIsclick("0");
									biaoqianid1 = "";
								}

							}
						}

						if (biaoqianid2 != null && !biaoqianid2.equals("")
								&& biaoqianid3 != null
								&& !biaoqianid3.equals("")) {
							for (int j = 0; j < mShopJiageBean.size(); j++) {
								if (containsString(
										mShopJiageBean.get(j).getType(),
										biaoqianid2)
										&& containsString(
												mShopJiageBean.get(j).getType(),
												biaoqianid3)
										&& containsString(
												mShopJiageBean.get(j).getType(),
												datas.get(0).getList().get(i)
														.getId())) {
									if (Integer.parseInt(mShopJiageBean.get(j)
											.getQuantity()) <= 0) {
										tv.setBackgroundResource(R.drawable.biaoqian_normal);

										tv.setTextColor(getResources().getColor(
												R.color.bg_gray));
										tv.setEnabled(false);
										datas.get(position).getList().get(i)
												.setIsclick("0");
										biaoqianid1 = "";
										break;
									}
								}
							}
						}
					}

					listItemView.flowLayout.addView(tv);

				}
				break;
			case 1:

				final ArrayList<TextView> tvs2 = new ArrayList<TextView>();
				for (int i = 0; i < datas.get(position).getList().size(); i++) {
					final TextView tv = new TextView(sContext);
					tv.setId(i);
					if (datas.get(position).getList().get(i).getIsclick()
							.equals("1")) {
						tv.setBackgroundResource(R.drawable.biaoqian_select);
						tv.setTextColor(getResources().getColor(
								R.color.home_tv));
					} else {
						tv.setBackgroundResource(R.drawable.biaoqian_normal);
						tv.setTextColor(getResources().getColor(
								R.color.home_tv));
					}

					String text = datas.get(position).getList().get(i)
							.getName();
					tv.setText(text);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					tv.setGravity(Gravity.CENTER);
					tv.setPadding(textPaddingH, textPaddingV, textPaddingH,
							textPaddingV);
					tvs2.add(tv);

					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							tv.setBackgroundResource(R.drawable.biaoqian_select);
							tv.setTextColor(getResources().getColor(
									R.color.home_tv));
							for (int i = 0; i < tvs2.size(); i++) {

								if (i != tv.getId()) {
									tvs2.get(i).setBackgroundResource(
											R.drawable.biaoqian_normal);
									tvs2.get(i).setTextColor(
											getResources().getColor(
													R.color.home_tv));
									datas.get(position).getList().get(i)
											.setIsclick("0");
								} else {
									biaoqianid2 = datas.get(position).getList()
											.get(i).getId();

									datas.get(position).getList().get(i)
											.setIsclick("1");

									switch (datas.size()) {
									case 1:
										if (biaoqianid1 != null
												&& !biaoqianid1.equals("")) {
											for (int j = 0; j < mShopJiageBean
													.size(); j++) {
												if (containsString(
														mShopJiageBean.get(j)
																.getType(),
														biaoqianid1)) {
													selectmoney = mShopJiageBean
															.get(j).getPrice();
													shopMoneyTv
															.setText(mShopJiageBean
																	.get(j)
																	.getPrice());
													break;
												}
											}

										}
										break;
									case 2:
										if (biaoqianid1 != null
												&& !biaoqianid1.equals("")
												&& biaoqianid2 != null
												&& !biaoqianid2.equals("")) {

											for (int j = 0; j < mShopJiageBean
													.size(); j++) {
												if (containsString(
														mShopJiageBean.get(j)
																.getType(),
														biaoqianid1)
														&& containsString(
																mShopJiageBean
																		.get(j)
																		.getType(),
																biaoqianid2)) {
													selectmoney = mShopJiageBean
															.get(j).getPrice();
													shopMoneyTv
															.setText(mShopJiageBean
																	.get(j)
																	.getPrice());
													break;
												}

											}
										}
										break;
									case 3:
										if (biaoqianid1 != null
												&& !biaoqianid1.equals("")
												&& biaoqianid2 != null
												&& !biaoqianid2.equals("")
												&& biaoqianid3 != null
												&& !biaoqianid3.equals("")) {

											for (int j = 0; j < mShopJiageBean
													.size(); j++) {
												if (containsString(
														mShopJiageBean.get(j)
																.getType(),
														biaoqianid1)
														&& containsString(
																mShopJiageBean
																		.get(j)
																		.getType(),
																biaoqianid2)
														&& containsString(
																mShopJiageBean
																		.get(j)
																		.getType(),
																biaoqianid3)) {
													selectmoney = mShopJiageBean
															.get(j).getPrice();
													shopMoneyTv
															.setText(mShopJiageBean
																	.get(j)
																	.getPrice());
													break;
												}
											}
										}
										break;
									}
								}
							}
							biaoqian.removeAllViews();
							for (int i = 0; i < datas.size(); i++) {
								biaoqian.addView(mBiaoQianViewFactory
										.notifyView(i));
							}
						}
					});
					boolean ishui = true;
					for (int j = 0; j < mShopJiageBean.size(); j++) {
						if (containsString(mShopJiageBean.get(j).getType(),
								datas.get(1).getList().get(i).getId())) {
							if (Integer.parseInt(mShopJiageBean.get(j)
									.getQuantity()) > 0) {
								tv.setTextColor(getResources().getColor(
										R.color.home_tv));
								ishui = false;
								tv.setEnabled(true);
								break;
							}
						}
					}

					if (ishui) {
						tv.setBackgroundResource(R.drawable.biaoqian_normal);

						tv.setTextColor(getResources().getColor(
								R.color.bg_gray));
						tv.setEnabled(false);
						datas.get(position).getList().get(i).setIsclick("0");
						biaoqianid2 = "";

					}

					if (datas.get(position).getList().get(i).getIsclick()
							.equals("1")) {
						tv.setBackgroundResource(R.drawable.biaoqian_select);
					} else {
						tv.setBackgroundResource(R.drawable.biaoqian_normal);
					}

					if (datas.size() == 2) {
						if (biaoqianid1 != null && !biaoqianid1.equals("")) {
							for (int j = 0; j < mShopJiageBean.size(); j++) {
								if (containsString(
										mShopJiageBean.get(j).getType(),
										biaoqianid1)
										&& containsString(
												mShopJiageBean.get(j).getType(),
												datas.get(1).getList().get(i)
														.getId())) {
									if (Integer.parseInt(mShopJiageBean.get(j)
											.getQuantity()) <= 0) {
										tv.setBackgroundResource(R.drawable.biaoqian_normal);

										tv.setTextColor(getResources().getColor(
												R.color.bg_gray));
										tv.setEnabled(false);
										datas.get(position).getList().get(i)
												.setIsclick("0");
										biaoqianid2 = "";
										break;
									}
								}
							}
						}
					} else if (datas.size() == 3) {
						if (biaoqianid1 != null && !biaoqianid1.equals("")) {
							if (biaoqianid3 == null || biaoqianid3.equals("")) {
								boolean ishui1 = true;
								for (int j = 0; j < mShopJiageBean.size(); j++) {
									if (containsString(mShopJiageBean.get(j)
											.getType(), biaoqianid1)
											&& containsString(
													mShopJiageBean.get(j)
															.getType(),
													datas.get(1).getList()
															.get(i).getId())) {
										if (Integer.parseInt(mShopJiageBean
												.get(j).getQuantity()) > 0) {
											tv.setTextColor(getResources()
													.getColor(R.color.home_tv));
											ishui1 = false;
											tv.setEnabled(true);
											break;
										}
									}
								}

								if (ishui1) {
									tv.setBackgroundResource(R.drawable.biaoqian_normal);

									tv.setTextColor(getResources().getColor(
											R.color.bg_gray));
									tv.setEnabled(false);
									datas.get(position).getList().get(i)
											.setIsclick("0");
									biaoqianid2 = "";

								}

							}
						}

						if (biaoqianid1 != null && !biaoqianid1.equals("")
								&& biaoqianid3 != null
								&& !biaoqianid3.equals("")) {
							for (int j = 0; j < mShopJiageBean.size(); j++) {
								if (containsString(
										mShopJiageBean.get(j).getType(),
										biaoqianid1)
										&& containsString(
												mShopJiageBean.get(j).getType(),
												biaoqianid3)
										&& containsString(
												mShopJiageBean.get(j).getType(),
												datas.get(1).getList().get(i)
														.getId())) {
									if (Integer.parseInt(mShopJiageBean.get(j)
											.getQuantity()) <= 0) {
										tv.setBackgroundResource(R.drawable.biaoqian_normal);

										tv.setTextColor(getResources().getColor(
												R.color.bg_gray));
										tv.setEnabled(false);
										datas.get(position).getList().get(i)
												.setIsclick("0");
										biaoqianid2 = "";
										break;
									}
								}
							}
						}
					}

					listItemView.flowLayout.addView(tv);
				}
				break;
			case 2:
				final ArrayList<TextView> tvs3 = new ArrayList<TextView>();
				for (int i = 0; i < datas.get(position).getList().size(); i++) {
					final TextView tv = new TextView(sContext);
					tv.setId(i);
					if (datas.get(position).getList().get(i).getIsclick()
							.equals("1")) {
						tv.setBackgroundResource(R.drawable.biaoqian_select);
						tv.setTextColor(getResources().getColor(
								R.color.home_tv));
					} else {
						tv.setBackgroundResource(R.drawable.biaoqian_normal);
						tv.setTextColor(getResources().getColor(
								R.color.home_tv));
					}

					String text = datas.get(position).getList().get(i)
							.getName();
					tv.setText(text);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					tv.setGravity(Gravity.CENTER);
					tv.setPadding(textPaddingH, textPaddingV, textPaddingH,
							textPaddingV);
					tvs3.add(tv);
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							tv.setBackgroundResource(R.drawable.biaoqian_select);
							tv.setTextColor(getResources().getColor(
									R.color.home_tv));

							for (int i = 0; i < tvs3.size(); i++) {

								if (i != tv.getId()) {
									tvs3.get(i).setBackgroundResource(
											R.drawable.biaoqian_normal);
									tvs3.get(i).setTextColor(
											getResources().getColor(
													R.color.home_tv));
									datas.get(position).getList().get(i)
											.setIsclick("0");
								} else {
									biaoqianid3 = datas.get(position).getList()
											.get(i).getId();

									datas.get(position).getList().get(i)
											.setIsclick("1");

									switch (datas.size()) {
									case 1:
										if (biaoqianid1 != null
												&& !biaoqianid1.equals("")) {
											for (int j = 0; j < mShopJiageBean
													.size(); j++) {
												if (containsString(
														mShopJiageBean.get(j)
																.getType(),
														biaoqianid1)) {
													selectmoney = mShopJiageBean
															.get(j).getPrice();
													shopMoneyTv
															.setText(mShopJiageBean
																	.get(j)
																	.getPrice());
													break;
												}
											}

										}
										break;
									case 2:
										if (biaoqianid1 != null
												&& !biaoqianid1.equals("")
												&& biaoqianid2 != null
												&& !biaoqianid2.equals("")) {

											for (int j = 0; j < mShopJiageBean
													.size(); j++) {
												if (containsString(
														mShopJiageBean.get(j)
																.getType(),
														biaoqianid1)
														&& containsString(
																mShopJiageBean
																		.get(j)
																		.getType(),
																biaoqianid2)) {
													selectmoney = mShopJiageBean
															.get(j).getPrice();
													shopMoneyTv
															.setText(mShopJiageBean
																	.get(j)
																	.getPrice());
													break;
												}

											}
										}
										break;
									case 3:
										if (biaoqianid1 != null
												&& !biaoqianid1.equals("")
												&& biaoqianid2 != null
												&& !biaoqianid2.equals("")
												&& biaoqianid3 != null
												&& !biaoqianid3.equals("")) {

											for (int j = 0; j < mShopJiageBean
													.size(); j++) {
												if (containsString(
														mShopJiageBean.get(j)
																.getType(),
														biaoqianid1)
														&& containsString(
																mShopJiageBean
																		.get(j)
																		.getType(),
																biaoqianid2)
														&& containsString(
																mShopJiageBean
																		.get(j)
																		.getType(),
																biaoqianid3)) {
													selectmoney = mShopJiageBean
															.get(j).getPrice();
													shopMoneyTv
															.setText(mShopJiageBean
																	.get(j)
																	.getPrice());
													break;
												}
											}
										}
										break;
									}
								}
							}
							biaoqian.removeAllViews();
							for (int i = 0; i < datas.size(); i++) {
								biaoqian.addView(mBiaoQianViewFactory
										.notifyView(i));
							}
						}
					});
					boolean ishui = true;
					for (int j = 0; j < mShopJiageBean.size(); j++) {
						if (containsString(mShopJiageBean.get(j).getType(),
								datas.get(2).getList().get(i).getId())) {
							if (Integer.parseInt(mShopJiageBean.get(j)
									.getQuantity()) > 0) {
								tv.setTextColor(getResources().getColor(
										R.color.home_tv));
								ishui = false;
								tv.setEnabled(true);
								break;
							}
						}
					}

					if (ishui) {
						tv.setBackgroundResource(R.drawable.biaoqian_normal);

						tv.setTextColor(getResources().getColor(
								R.color.bg_gray));
						tv.setEnabled(false);
						datas.get(position).getList().get(i).setIsclick("0");
						biaoqianid3 = "";
					}

					if (datas.get(position).getList().get(i).getIsclick()
							.equals("1")) {
						tv.setBackgroundResource(R.drawable.biaoqian_select);
					} else {
						tv.setBackgroundResource(R.drawable.biaoqian_normal);
					}

					if (biaoqianid1 != null && !biaoqianid1.equals("")
							&& (biaoqianid2 == null || biaoqianid2.equals(""))) {
						for (int j = 0; j < mShopJiageBean.size(); j++) {
							if (containsString(mShopJiageBean.get(j).getType(),
									biaoqianid1)
									&& containsString(
											mShopJiageBean.get(j).getType(),
											datas.get(2).getList().get(i)
													.getId())) {

								if (Integer.parseInt(mShopJiageBean.get(j)
										.getQuantity()) <= 0) {
									tv.setBackgroundResource(R.drawable.biaoqian_normal);

									tv.setTextColor(getResources().getColor(
											R.color.bg_gray));
									datas.get(position).getList().get(i)
											.setIsclick("0");
									biaoqianid3 = "";
									tv.setEnabled(false);
									break;
								}

							}
						}
					}

					if (biaoqianid1 != null && !biaoqianid1.equals("")
							&& biaoqianid2 != null && !biaoqianid2.equals("")) {
						for (int j = 0; j < mShopJiageBean.size(); j++) {
							if (containsString(mShopJiageBean.get(j).getType(),
									biaoqianid1)
									&& containsString(
											mShopJiageBean.get(j).getType(),
											biaoqianid2)
									&& containsString(mShopJiageBean.get(j)
											.getType(), datas.get(2).getList()
											.get(i).getId())) {
								if (Integer.parseInt(mShopJiageBean.get(j)
										.getQuantity()) <= 0) {
									tv.setBackgroundResource(R.drawable.biaoqian_normal);

									tv.setTextColor(getResources().getColor(
											R.color.bg_gray));
									tv.setEnabled(false);
									datas.get(position).getList().get(i)
											.setIsclick("0");
									biaoqianid3 = "";
									break;
								}
							}
						}
					}

					listItemView.flowLayout.addView(tv);
				}
				break;
			}

			return convertView;
		}

	}

	/** 滚轮文字适配器 */
	private class CalendarTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected CalendarTextAdapter(Context context, ArrayList<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.wheelview_item, 0, currentItem, maxsize,
					minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			int i = list != null && index >= list.size() ? list.size() - 1
					: index;
			return list.get(i) + "";
		}
	}

	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}

	/**
	 * 下拉刷新监听
	 * 
	 * */
	@Override
	public void onRefresh() {
		isdataclick = false;
		page = 1;

		NetWorkStub stub = new NetWorkBuilder();
		mGouMaiStudentBaseBeanRequest = new GsonGetRequest<GouMaiStudentBaseBean>(
				stub.getGouMaiStudentListBuilder(productid,
						Integer.toString(page)), GouMaiStudentBaseBean.class,
				null, new Listener<GouMaiStudentBaseBean>() {

					@Override
					public void onResponse(GouMaiStudentBaseBean arg0) {
						try {
							if (arg0.getResult() != null
									&& !arg0.getResult().equals("")
									&& arg0.getResult().equals("1")) {

								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();

								mGouMaiStudentBean.clear();
								mGouMaiStudentBean.addAll(arg0.getData());

								mGouMaiStudentAdapter.notifyDataSetChanged();

								if (arg0.getData().size() > 0) {
									if (arg0.getData().size() >= itemcount) {
										mPullDownView.enableAutoFetchMore(true,
												1);
										mPullDownView.setShowFooter();
									} else {
										mPullDownView.enableAutoFetchMore(
												false, 1);
										mPullDownView.setHideFooter();
									}
								} else {
									mPullDownView.enableAutoFetchMore(false, 1);
									mPullDownView.setHideFooter();
									Utils.toast(mContext, "亲，还没有数据哦~");
								}

							} else {
								mPullDownView.RefreshComplete();
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
								Utils.toast(mContext, arg0.getMsg());
							}
						} catch (Exception e) {
							mPullDownView.RefreshComplete();
							mPullDownView.enableAutoFetchMore(false, 1);
							mPullDownView.setHideFooter();
							Utils.showToast(mContext, "数据异常，请再试一次！");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mPullDownView.RefreshComplete();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(arg0));
					}
				});
		mGouMaiStudentBaseBeanRequest.setTag(TAG_SHOPDETAILREQUEST);
		mVolleyQueue.add(mGouMaiStudentBaseBeanRequest);

	}

	/**
	 * 
	 * 加载更多监听
	 * */
	@Override
	public void onMore() {
		isdataclick = false;
		page = page + 1;

		NetWorkStub stub = new NetWorkBuilder();
		mGouMaiStudentBaseBeanRequest = new GsonGetRequest<GouMaiStudentBaseBean>(
				stub.getGouMaiStudentListBuilder(productid,
						Integer.toString(page)), GouMaiStudentBaseBean.class,
				null, new Listener<GouMaiStudentBaseBean>() {

					@Override
					public void onResponse(GouMaiStudentBaseBean arg0) {
						try {
							if (arg0.getResult() != null
									&& !arg0.getResult().equals("")
									&& arg0.getResult().equals("1")) {

								mPullDownView.notifyDidMore();

								if (arg0.getData().size() > 0) {
									mGouMaiStudentBean.addAll(arg0.getData());
									mGouMaiStudentAdapter
											.notifyDataSetChanged();

									if (arg0.getData().size() >= itemcount) {
										mPullDownView.enableAutoFetchMore(true,
												1);
										mPullDownView.setShowFooter();
									} else {
										mPullDownView.enableAutoFetchMore(
												false, 1);
										mPullDownView.setHideFooter();
									}
								} else {
									mPullDownView.enableAutoFetchMore(false, 1);
									mPullDownView.setHideFooter();
									Utils.toast(mContext, "没有更多");
								}

							} else {
								mPullDownView.notifyDidMore();
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
								Utils.toast(mContext, arg0.getMsg());
							}
						} catch (Exception e) {
							mPullDownView.notifyDidMore();
							mPullDownView.enableAutoFetchMore(false, 1);
							mPullDownView.setHideFooter();
							Utils.showToast(mContext, "加载更多失败");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mPullDownView.notifyDidMore();
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.setHideFooter();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(arg0));
					}
				});
		mGouMaiStudentBaseBeanRequest.setTag(TAG_SHOPDETAILREQUEST);
		mVolleyQueue.add(mGouMaiStudentBaseBeanRequest);

	}

	@Override
	public void onDestroy() {
		stopCount();
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_SHOPDETAILREQUEST);
		}
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		if (isdataclick) {
			mPullDownView.setVisibility(View.GONE);

			resultTv.setText("网络连接超时，请再试一次！");
			againView.setVisibility(View.VISIBLE);
		} else {
			Utils.toast(mContext, "网络连接超时，请再试一次！");
		}

		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_SHOPDETAILREQUEST);
		}

	}

	private void startCount() {
		if (mCountDown == null) {
			mCountDown = new CheckCountDown(INTERVAL * 1000, 1000);
		}
		mCountDown.start();
	}

	private void stopCount() {
		if (mCountDown != null) {
			mCountDown.cancel();
			mCountDown = null;
		}
	}

	/**
	 * 
	 * @ClassName: CheckCountDown
	 * @Description: TODO(计时器
	 * 
	 */
	private class CheckCountDown extends CountDownTimer {
		public CheckCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tian = 0;
			hour = 0;
			minute = 0;
			miao = 0;

			miaoTv.setText("00");
			fenTv.setText("00");
			shiTv.setText("00");
			tianTv.setText("00");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (miao == 0) {
				miao = 60;
				if (minute == 0) {
					minute = 60;
					if (hour == 0) {
						hour = 24;
						if (tian > 0) {
							tian = tian - 1;
						}
					}
					hour = hour - 1;
				}
				minute = minute - 1;
			}
			miao = miao - 1;

			String strmiao;
			String strminute;
			String strhour;
			String strtian;

			if (miao < 10) {
				strmiao = "0" + miao;
			} else {
				strmiao = "" + miao;
			}
			if (minute < 10) {
				strminute = "0" + minute;
			} else {
				strminute = "" + minute;
			}
			if (hour < 10) {
				strhour = "0" + hour;
			} else {
				strhour = "" + hour;
			}
			if (tian < 10) {
				strtian = "0" + tian;
			} else {
				strtian = "" + tian;
			}

			miaoTv.setText(strmiao);
			fenTv.setText(strminute);
			shiTv.setText(strhour);
			tianTv.setText(strtian);

		}
	}

	public static boolean containsString(String src, String dest) {
		boolean flag = false;
		if (src.contains(dest)) {
			flag = true;
		}
		return flag;
	}

	private void getRenZhengState() {
		startProgressDialog("加载中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mRenzhengStateBaseBeanRequest = new GsonGetRequest<RenzhengStateBaseBean>(
				stub.getRenzhengStateBuilder(Utils.getUid(mContext)),
				RenzhengStateBaseBean.class, null,
				new Listener<RenzhengStateBaseBean>() {

					@Override
					public void onResponse(RenzhengStateBaseBean arg0) {
						stopTime();
						stopProgressDialog();
						try {
							if (arg0.getResult() != null
									&& !arg0.getResult().equals("")
									&& arg0.getResult().equals("1")) {
								if (arg0.getData().getCredit_status() != null
										&& !arg0.getData().getCredit_status()
												.equals("")) {
									Utils.saveRenzheng(
											mContext,
											Integer.parseInt(arg0.getData()
													.getCredit_status()));
									Intent intent;
									switch (Integer.parseInt(arg0.getData()
											.getCredit_status())) {
									case 0:
									case 2:
										intent = new Intent();
										intent.setClass(mContext,
												RegistVerifyStep1Activity.class);
										startActivity(intent);
										break;
									case 1:
										showRenzhengDilog("提示", "确定",
												"信用账户正在审核中，请耐心等待！");

										break;
									case 3:
										if (selectMonth.size() > 0) {
											ll_popup
													.startAnimation(AnimationUtils
															.loadAnimation(
																	mContext,
																	R.anim.activity_translate_in));
											pop.showAtLocation(parenView,
													Gravity.BOTTOM, 0, 0);

										} else {
											Utils.showToast(mContext,
													"您无法对该商品进行分期购买");
										}

										break;
									}

								}
							} else {
								Utils.showToast(mContext, arg0.getMsg());
							}

						} catch (Exception e) {
							Utils.showToast(mContext, "数据异常，请再试一次！");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						stopTime();
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(arg0));
					}
				});
		mRenzhengStateBaseBeanRequest.setTag(TAG_SHOPDETAILREQUEST);
		mVolleyQueue.add(mRenzhengStateBaseBeanRequest);
	}

	private void getRenZhengStateEx() {
		NetWorkStub stub = new NetWorkBuilder();
		mRenzhengStateBaseBeanRequest = new GsonGetRequest<RenzhengStateBaseBean>(
				stub.getRenzhengStateBuilder(Utils.getUid(mContext)),
				RenzhengStateBaseBean.class, null,
				new Listener<RenzhengStateBaseBean>() {

					@Override
					public void onResponse(RenzhengStateBaseBean arg0) {
						try {
							if (arg0.getResult() != null
									&& !arg0.getResult().equals("")
									&& arg0.getResult().equals("1")) {
								if (arg0.getData().getCredit_status() != null
										&& !arg0.getData().getCredit_status()
												.equals("")) {
									Utils.saveRenzheng(
											mContext,
											Integer.parseInt(arg0.getData()
													.getCredit_status()));
								}
							}

						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		mRenzhengStateBaseBeanRequest.setTag(TAG_SHOPDETAILREQUEST);
		mVolleyQueue.add(mRenzhengStateBaseBeanRequest);
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {

			result.confirm();
			return true;
		}
	}
}
