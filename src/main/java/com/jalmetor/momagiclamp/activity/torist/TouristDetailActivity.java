/*
 * Shows one tourism product: it posts a detail request, fills a list header and a list of trip
 * days from the reply, and offers collect, a strategy web page, one-click purchase and installment
 * purchase. The reply also fills the installment popup and seeds the shared selection fields (base
 * amount, month options, per-month rates). The two wheel popups update those fields, and the
 * popup's buy button reads them when it builds the payment intent. initPay must run before the
 * detail request, because the response handler writes into popup views. The head bar's background
 * alpha follows how far the header image has scrolled.
 */
package com.jalmetor.momagiclamp.activity.torist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.more.PayActivity;
import com.jalmetor.momagiclamp.activity.other.WebViewActivity;
import com.jalmetor.momagiclamp.activity.registe.LoginActivity;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep1Activity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.QiShuBean;
import com.jalmetor.momagiclamp.bean.RenzhengStateBaseBean;
import com.jalmetor.momagiclamp.bean.TouristDetailBaseBean;
import com.jalmetor.momagiclamp.bean.TouristDetailBean;
import com.jalmetor.momagiclamp.bean.TripBean;
import com.jalmetor.momagiclamp.bean.UrlBean;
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
import com.jalmetor.momagiclamp.view.PullDownView;
import com.jalmetor.momagiclamp.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.jalmetor.momagiclamp.wheel.widget.views.OnWheelChangedListener;
import com.jalmetor.momagiclamp.wheel.widget.views.OnWheelScrollListener;
import com.jalmetor.momagiclamp.wheel.widget.views.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles clicks for the collect area, the strategy area and the two purchase buttons in one
 * switch, and scroll events for the head bar fade.
 */
public class TouristDetailActivity extends BaseActivity implements
		OnClickListener, OnScrollListener {
	private PullDownView mPullDownView;
	private ListView mListView;
	/**
	 * Holds this activity; initPay and the wheel popups cast it back to Activity to get a layout
	 * inflater.
	 */
	private Context sContext;
	/**
	 * Inflated in onCreate before initView, because initView looks up most header widgets inside
	 * it and then adds it to the list.
	 */
	private View sHeadView;

	/**
	 * Backing list of the trip adapter; the success handler clears and refills it on each load.
	 */
	private List<TripBean> sTourism;
	private TourismAdapter sTourismAdapter;

	private ImageView iv_img;
	private TextView tv_title;
	private TextView tv_place;
	private TextView tv_time;
	private TextView tv_price;
	private View layout_tag1, layout_tag2, layout_tag3, layout_tag4,
			layout_tag5;
	private TextView tv_tag1, tv_tag2, tv_tag3, tv_tag4, tv_tag5;
	private TextView tv_advice;
	private View layout_share;
	private View layout_collect;
	private ImageView iv_share;
	private ImageView iv_collect;
	private TextView tv_tourist_info;
	private View layout_left;
	private View layout_right;

	private HeadBar sHeadBar;

	/**
	 * Product id taken from the launching intent; it is sent with the detail and collection
	 * requests and passed on as shopid to the payment screen.
	 */
	private String id = "";

	private GsonPostRequest<TouristDetailBaseBean> mTouristDetailBaseBeanRequest;
	private RequestQueue mVolleyQueue;
	/**
	 * Volley tags for the three request kinds, so each request can be identified in the shared
	 * queue.
	 */
	private final String TAG_TOURISM = "TAG_TOURISM";

	private GsonPostRequest<BaseBean> mZanRequest;
	private final String TAG_COLLECT = "TAG_COLLECT";
	private GsonGetRequest<RenzhengStateBaseBean> mRenzhengStateBaseBeanRequest;
	private final String TAG_RENZHENG = "TAG_RENZHENG";

	/**
	 * Root view of the activity layout; every popup here is shown anchored to it.
	 */
	private View parenView;

	private Button yjgmBtn;
	/**
	 * Phone number for the head bar's right button; it stays empty until a detail load succeeds.
	 */
	private String phoneNum = "";
	/**
	 * Strategy page address from the reply, opened in the web view when the right header area is
	 * clicked.
	 */
	private String url = "";

	private DialogFactory mDialogFactory;
	/**
	 * Installment popup, built once in initPay and reused; the wheel popups below are rebuilt on
	 * every open.
	 */
	private PopupWindow pop = null;
	private ImageView popshopImg;
	private TextView poptitle;
	private TextView popshoufuTv;
	private TextView popyueshuTv;
	private TextView popsfmoneyTv;
	private TextView popfqfwTv;
	private TextView fenqi_money;

	private LinearLayout ll_popup;

	private Button fqgmBtn;

	private int maxTextSize = 24;// 字体最大1值
	private int minTextSize = 14;// 字体最小值

	private PopupWindow selectMoneypop = null;
	private ImageView popcannelImg;

	private Button popfqgmBtn;

	private View popshoufuView;
	private View popfenqiView;
	/**
	 * Down-payment percentages offered by the money wheel; each entry is parsed as a number and
	 * divided by 100 to scale the base amount.
	 */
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
	private CalendarTextAdapter mselectMoneyAdapter;
	private WheelView wvselectMoney;
	private TextView moneypopokTv;
	private TextView moneypopcanelTv;
	private TextView moneypopshoufu;
	/**
	 * Committed down payment in whole yuan as text; seletmoneyex holds the value pending on the
	 * wheel, which is copied here only on confirm, so cancel keeps the old choice.
	 */
	private String seletmoney = "";
	private String seletmoneyex;
	/**
	 * Committed down-payment percentage text such as "30%"; the value "100%" forces the month
	 * count to "0".
	 */
	private String baifenbi = "";
	private String baifenbiex;

	private PopupWindow selectMonthpop = null;
	/**
	 * Month-count options taken from the reply's recurring data; the month wheel starts from
	 * element 0, so it needs at least one entry before it opens.
	 */
	private ArrayList<String> selectMonth = new ArrayList<String>();
	private CalendarTextAdapter mselectMonthAdapter;
	private WheelView wvselectMonth;
	private TextView monthpopokTv;
	private TextView monthpopcanelTv;

	/**
	 * Base amount that every installment calculation divides; the reply sets it to the pay price.
	 */
	private String selectmoney = "";
	/**
	 * Committed month count as text; "0" stands for no installment months and is set when the down
	 * payment is 100%.
	 */
	private String seletMonth = "";
	private String seletMonthex;

	/**
	 * Pairs of month count and rate string from the reply; lookups match the month text exactly,
	 * and with no match the rate stays 0.
	 */
	private ArrayList<QiShuBean> mQiShuBean = new ArrayList<QiShuBean>();

	/**
	 * Replaced by the reply's data; until then it is an empty bean, which the buy buttons read.
	 */
	private TouristDetailBean sTouristDetailBean = new TouristDetailBean();

	/**
	 * Full opacity (255) that the scroll fade scales down from.
	 */
	private float alpha = 255;

	// 记录pager当前的Y轴位置
	private int pagerYTemp = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call in initView or initPay.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist_detail);
		parenView = findViewById(R.id.layout_parent);

		sContext = this;

		mDialogFactory = new DialogFactory(sContext);
		// Requests go to the app-wide Volley queue, so the tags above identify this screen's
		// requests in it.
		mVolleyQueue = MyVolley.getRequestQueue();

		sHeadView = LayoutInflater.from(sContext).inflate(
				R.layout.tourist_detail_top, null);

		initView();
	}

	private void initView() {
		// When the extra is missing this is null, and null is what the requests and intents
		// receive.
		id = getIntent().getStringExtra("id");
		sHeadBar = (HeadBar) findViewById(R.id.rlayout_tourist_detail_headbar);
		sHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button leftButton) {
				finish();
			}
		});
		sHeadBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener() {

			@Override
			public void onRightButtonClicked(Button rightButton) {
				// Uses whatever phoneNum holds at tap time, which is empty before the reply
				// arrives.
				Utils.phoneAsking(sContext, phoneNum);

			}
		});
		iv_img = (ImageView) sHeadView.findViewById(R.id.iv_img);
		tv_title = (TextView) sHeadView.findViewById(R.id.tv_title);
		tv_place = (TextView) sHeadView.findViewById(R.id.tv_place);
		tv_time = (TextView) sHeadView.findViewById(R.id.tv_time);
		tv_price = (TextView) sHeadView.findViewById(R.id.tv_price);
		layout_tag1 = sHeadView.findViewById(R.id.layout_tag1);
		layout_tag2 = sHeadView.findViewById(R.id.layout_tag2);
		layout_tag3 = sHeadView.findViewById(R.id.layout_tag3);
		layout_tag4 = sHeadView.findViewById(R.id.layout_tag4);
		layout_tag5 = sHeadView.findViewById(R.id.layout_tag5);
		tv_tag1 = (TextView) sHeadView.findViewById(R.id.tv_tag1);
		tv_tag2 = (TextView) sHeadView.findViewById(R.id.tv_tag2);
		tv_tag3 = (TextView) sHeadView.findViewById(R.id.tv_tag3);
		tv_tag4 = (TextView) sHeadView.findViewById(R.id.tv_tag4);
		tv_tag5 = (TextView) sHeadView.findViewById(R.id.tv_tag5);
		tv_advice = (TextView) sHeadView.findViewById(R.id.tv_advice);
		layout_left = sHeadView.findViewById(R.id.layout_left);
		layout_right = sHeadView.findViewById(R.id.layout_right);
		// Only the right area is wired here; the left area gets an empty listener once data loads.
		layout_right.setOnClickListener(this);

		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		layout_collect = findViewById(R.id.layout_collect);
		layout_collect.setOnClickListener(this);
		layout_share = findViewById(R.id.layout_share);

		tv_tourist_info = (TextView) sHeadView
				.findViewById(R.id.tv_tourist_info);

		sTourism = new ArrayList<TripBean>();

		mPullDownView = ((PullDownView) findViewById(R.id.consult_tourist_detail_list));
		mListView = mPullDownView.getListView();
		mPullDownView.addhead();
		// The header is added before setAdapter; older Android releases reject addHeaderView after
		// an adapter is set.
		mListView.addHeaderView(sHeadView);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		sTourismAdapter = new TourismAdapter(sContext);
		mListView.setAdapter(sTourismAdapter);
		mPullDownView.setHideHeader();
		mPullDownView.setHideFooter();
		mPullDownView.enableAutoFetchMore(false, 1);
		mListView.setOnScrollListener(this);
		// Must come before inintData, because the success handler writes into poptitle,
		// popyueshuTv, popfqfwTv and fenqi_money, which initPay looks up.
		initPay();
		inintData();
	}

	private void initPay() {

		pop = new PopupWindow(sContext);

		View popview = ((Activity) sContext).getLayoutInflater().inflate(
				R.layout.shop_fenqi_pop, null);

		pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		pop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		pop.setBackgroundDrawable(new BitmapDrawable());

		// Neither focusable nor closed by outside touch, so this popup closes only through the
		// cancel image or after the popup's buy button starts the payment screen.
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
		// 按钮
		yjgmBtn = (Button) findViewById(R.id.yijian_btn);
		// These two buttons live in the activity layout, not in the popup, and go through this
		// activity's onClick switch.
		yjgmBtn.setOnClickListener(this);

		fqgmBtn = (Button) findViewById(R.id.fenqi_btn);
		fqgmBtn.setOnClickListener(this);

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
				// Blocks the down-payment picker while the committed month count is "0", which
				// happens right after a 100% down payment; the user is told to pick a month count
				// first.
				if (seletMonth != null && !seletMonth.equals("")
						&& seletMonth.equals("0")) {
					Utils.showToast(sContext, "请重新选择分期月数!");
				} else {

					initselectMoneyView();
				}

			}
		});
		popfenqiView = popview.findViewById(R.id.fqrl);
		popfenqiView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks the month picker only when 100% is committed and a nonzero month count
				// has already been picked; right after choosing 100% (months "0") the month picker
				// still opens.
				if (baifenbi != null && !baifenbi.equals("")
						&& baifenbi.equals("100%") && seletMonth != null
						&& !seletMonth.equals("") && !seletMonth.equals("0")) {
					Utils.showToast(sContext, "请重新选择首付金额!");
				} else {

					initselectMonthView();
				}

			}
		});

		// Shares R.id.fenqi_btn with the activity's installment button but sits in the popup
		// layout, so it has its own listener and never reaches the onClick switch.
		popfqgmBtn = (Button) popview.findViewById(R.id.fenqi_btn);
		popfqgmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// Nothing happens unless a nonzero down payment or a nonzero month count has been
				// committed.
				if ((seletmoney == null || seletmoney.equals("") || seletmoney
						.equals("0"))
						&& (seletMonth == null || seletMonth.equals("") || seletMonth
								.equals("0"))) {
					return;
				} else {
					if (seletmoney == null || seletmoney.equals("")
							|| seletmoney.equals("0")) {
						// Normalizes an empty down payment to "0" before it is sent as
						// shuofumoney.
						seletmoney = "0";
					}
					intent.putExtra("shopid", id);
					intent.putExtra("money", sTouristDetailBean.getPay_price());
					intent.putExtra("shopname", sTouristDetailBean.getTitle());
					intent.putExtra("shopcontent",
							sTouristDetailBean.getContent());

					intent.putExtra("baifenbi", baifenbi);
					intent.putExtra("shuofumoney", seletmoney);
					intent.putExtra("fenqishu", seletMonth);

					String product_model = "";
					double lilv = 0;
					// Takes the rate of the first entry whose month text equals the committed
					// months; for months "0" with no such entry, lilv stays 0.
					for (int i = 0; i < mQiShuBean.size(); i++) {
						if (seletMonth.equals(mQiShuBean.get(i).getQishu())) {
							lilv = Double.parseDouble(mQiShuBean.get(i)
									.getHuilv());
							break;
						}
					}
					intent.putExtra("shopimg", sTouristDetailBean.getImg_url());
					intent.putExtra("lilv", lilv);
					// product_model is always sent empty from this screen.
					intent.putExtra("product_model", product_model);
					intent.putExtra("buy_style", "2");
					intent.putExtra("shopimg", sTouristDetailBean.getImg_url());
					// Along with buy_style "2", pay_type "2" tells PayActivity this is the
					// installment path; one-click purchase sends pay_type "1".
					intent.putExtra("pay_type", "2");

					intent.setClass(sContext, PayActivity.class);
					startActivity(intent);
					pop.dismiss();
				}

			}
		});

	}

	public void initselectMoneyView() {
		// Resets the pending amount to the first option "0", so confirming without turning the
		// wheel commits a zero down payment; baifenbiex keeps whatever it last held.
		seletmoneyex = selectMoney.get(0);
		selectMoneypop = new PopupWindow(sContext);

		View popview = ((Activity) sContext).getLayoutInflater().inflate(
				R.layout.shoufu_wheelview, null);

		selectMoneypop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		selectMoneypop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		selectMoneypop.setBackgroundDrawable(new BitmapDrawable());

		// Unlike the installment popup, this one is focusable and closes on an outside touch.
		selectMoneypop.setFocusable(true);
		selectMoneypop.setOutsideTouchable(true);

		selectMoneypop.setContentView(popview);

		wvselectMoney = (WheelView) popview.findViewById(R.id.wv_money);

		// The adapter is given item 0 as current and the shared text sizes, and the wheel also
		// starts at item 0, matching the "0元" label set before showing.
		mselectMoneyAdapter = new CalendarTextAdapter(sContext, selectMoney, 0,
				maxTextSize, minTextSize);
		wvselectMoney.setVisibleItems(5);
		wvselectMoney.setViewAdapter(mselectMoneyAdapter);
		wvselectMoney.setCurrentItem(0);
		wvselectMoney.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mselectMoneyAdapter
						.getItemText(wheel.getCurrentItem());
				double baifenbi = Double.valueOf(currentText) / 100;
				baifenbiex = currentText + "%";
				// Rounds the down payment up to whole yuan: base "2999" at 30% gives 2999 × 0.3 =
				// 899.7, which ceil makes 900.
				String money = Integer.toString((int) Math.ceil((Double
						.parseDouble(selectmoney) * baifenbi)));
				moneypopshoufu.setText(money + "元");
				seletmoneyex = money;
				setTextviewSize(currentText, mselectMoneyAdapter);
			}
		});
		// Repeats the changing listener's work when a scroll settles, so the label and the
		// enlarged item match the final position after a fling.
		wvselectMoney.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) mselectMoneyAdapter
						.getItemText(wheel.getCurrentItem());
				baifenbiex = currentText + "%";
				double baifenbi = Double.valueOf(currentText) / 100;
				String money = Integer.toString((int) Math.ceil((Double
						.parseDouble(selectmoney) * baifenbi)));
				moneypopshoufu.setText(money + "元");
				seletmoneyex = money;
				setTextviewSize(currentText, mselectMoneyAdapter);

			}
		});

		// 选择确定按钮
		moneypopokTv = (TextView) popview.findViewById(R.id.btn_myinfo_sure);
		moneypopokTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Commits the pending amount and percentage; the text views show the committed
				// values, not the wheel's.
				seletmoney = seletmoneyex;
				baifenbi = baifenbiex;
				popsfmoneyTv.setText("￥" + seletmoney);
				popshoufuTv.setText(baifenbi);
				// A zero amount always shows "0%", whatever percentage text was committed.
				if (seletmoney.equals("0")) {
					popshoufuTv.setText("0%");
				}

				// A 100% down payment leaves nothing to split, so the month count is forced to "0"
				// and its label updated.
				if (baifenbi != null && !baifenbi.equals("")
						&& baifenbi.equals("100%")) {

					seletMonth = "0";
					popyueshuTv.setText(seletMonth + "个月");
				}
				// Nonzero down payment: only the rest is split. Base 1000, down 300, 6 months
				// gives ceil(700 / 6) = ceil(116.67) = 117 a month.
				if (!seletmoney.equals("0")) {

					double zonggong = Double.parseDouble(selectmoney);
					double fenqi = Double.parseDouble(seletmoney);// 首付
					double shengyu = zonggong - fenqi;// 剩余部分
					double qishu = Double.parseDouble(seletMonth);// 期数
					int zuihou = (int) Math.ceil(shengyu / qishu);
					double lilv = 0;
					for (int i = 0; i < mQiShuBean.size(); i++) {
						if (seletMonth.equals(mQiShuBean.get(i).getQishu())) {
							lilv = Double.parseDouble(mQiShuBean.get(i)
									.getHuilv());
							break;
						}
					}
					// The fee is taken from the rounded monthly principal: at rate 0.05, ceil(117
					// × 0.05) = ceil(5.85) = 6, so the total shown is 123.
					int fuwufei = (int) Math.ceil(zuihou * lilv);
					popfqfwTv.setText("(本金￥" + Integer.toString(zuihou)
							+ "+服务费￥" + fuwufei + ")");
					fenqi_money.setText("￥" + (zuihou + fuwufei));
				} else {
					// Zero down payment: the whole base is split, and the fee uses the unrounded
					// quotient. Base 1000, 3 months, rate 0.05 gives principal ceil(333.33) = 334
					// and fee ceil(16.67) = 17.
					if (!seletMonth.equals("0")) {
						double zonggong = Double.parseDouble(selectmoney);
						double qishu = Double.parseDouble(seletMonth);// 期数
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

						// No down payment and no months, so both parts show zero and the monthly
						// total text is left unchanged.
						popfqfwTv.setText("(本金￥0" + "+服务费￥0)");
					}

				}

				selectMoneypop.dismiss();
			}
		});
		moneypopcanelTv = (TextView) popview
				.findViewById(R.id.btn_myinfo_cancel);
		moneypopcanelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectMoneypop.dismiss();
			}
		});
		// Starts at "0元" to match the wheel's first option before any movement.
		moneypopshoufu = (TextView) popview.findViewById(R.id.money_jisuan);
		moneypopshoufu.setText("0元");
		selectMoneypop.showAtLocation(parenView, Gravity.FILL, 0, 0);

	}

	public void initselectMonthView() {
		// Needs a non-empty selectMonth; this popup opens from the installment popup, which
		// getRenZhengState shows only when month options exist.
		seletMonthex = selectMonth.get(0);
		selectMonthpop = new PopupWindow(sContext);

		View popview = ((Activity) sContext).getLayoutInflater().inflate(
				R.layout.yuefen_wheelview, null);

		selectMonthpop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		selectMonthpop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		selectMonthpop.setBackgroundDrawable(new BitmapDrawable());

		selectMonthpop.setFocusable(true);
		selectMonthpop.setOutsideTouchable(true);

		selectMonthpop.setContentView(popview);

		wvselectMonth = (WheelView) popview.findViewById(R.id.wv_yuefen);

		mselectMonthAdapter = new CalendarTextAdapter(sContext, selectMonth, 0,
				maxTextSize, minTextSize);
		wvselectMonth.setVisibleItems(5);
		wvselectMonth.setViewAdapter(mselectMonthAdapter);
		wvselectMonth.setCurrentItem(0);
		wvselectMonth.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mselectMonthAdapter
						.getItemText(wheel.getCurrentItem());
				// Only the pending month changes while the wheel moves; the committed seletMonth
				// changes on confirm.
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

		// 选择确定按钮
		monthpopokTv = (TextView) popview.findViewById(R.id.btn_myinfo_sure);
		monthpopokTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Commits the month count and recomputes the monthly figures with the current
				// committed down payment.
				seletMonth = seletMonthex;
				popyueshuTv.setText(seletMonth + "个月");

				// Empty or zero down payment: the whole base is split over the months, with the
				// fee taken from the unrounded quotient.
				if (seletmoney == null || seletmoney.equals("")
						|| seletmoney.equals("0")) {

					double zonggong = Double.parseDouble(selectmoney);
					double qishu = Double.parseDouble(seletMonth);// 期数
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

					// Nonzero down payment: the remaining amount is split, and the fee is taken
					// from the rounded monthly principal, as in the money popup.
					double zonggong = Double.parseDouble(selectmoney);
					double fenqi = Double.parseDouble(seletmoney);// 首付
					double shengyu = zonggong - fenqi;// 剩余部分
					double qishu = Double.parseDouble(seletMonth);// 期数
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
					popfqfwTv.setText("(本金￥" + Integer.toString(zuihou)
							+ "+服务费￥" + fuwufei + ")");
					fenqi_money.setText("￥" + (zuihou + fuwufei));
				}

				selectMonthpop.dismiss();
			}
		});
		monthpopcanelTv = (TextView) popview
				.findViewById(R.id.btn_myinfo_cancel);
		monthpopcanelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectMonthpop.dismiss();
			}
		});
		selectMonthpop.showAtLocation(parenView, Gravity.FILL, 0, 0);

	}

	/**
	 * Enlarges every view the adapter returns from getTestViews whose text equals the selected
	 * item, and shrinks all the others; matching is by text, not by position.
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
	 * Shows a progress dialog and posts the detail request; on success the listener fills the
	 * header, the trip list and the installment popup, and seeds the selection fields.
	 */
	private void inintData() {
		startProgressDialog("数据加载中");
		Listener<TouristDetailBaseBean> listener = new Listener<TouristDetailBaseBean>() {

			@Override
			public void onResponse(TouristDetailBaseBean response) {
				stopProgressDialog();
				try {
					// Only the result "1" counts as success; any other result shows the server's
					// message.
					if (response.getResult() != null
							&& !response.getResult().equals("")
							&& response.getResult().equals("1")) {
						mPullDownView.notifyDidMore();
						mPullDownView.RefreshComplete();
						sTourism.clear();
						// The bean is replaced wholesale, so both buy buttons later read this
						// reply's data.
						sTouristDetailBean = response.getData();
						sTourism.addAll(sTouristDetailBean.getTrip());
						sTourismAdapter.notifyDataSetChanged();

						phoneNum = sTouristDetailBean.getTel();

						asyncLoadImageGird(iv_img,
								sTouristDetailBean.getImg_url());
						tv_title.setText(sTouristDetailBean.getTitle());
						tv_place.setText(sTouristDetailBean.getSubtitle());
						tv_time.setText(sTouristDetailBean.getDate());
						tv_price.setText(sTouristDetailBean.getPrice());
						tv_advice
								.setText(sTouristDetailBean.getRecommendation());
						tv_tourist_info.setText(sTouristDetailBean.getContent());

						poptitle.setText(sTouristDetailBean.getTitle());

						// The small popup thumbnail is loaded at 50 dp square, converted to pixels
						// for this device.
						HackyImageViewAware aImageAwarepop = new HackyImageViewAware(
								popshopImg, Utils.dip2px(sContext, 50f),
								Utils.dip2px(sContext, 50f));
						asyncLoadImageSmallList(aImageAwarepop,
								sTouristDetailBean.getImg_url());

						// This price is overwritten further down by the pay price, which is the
						// value the calculations end up using.
						selectmoney = sTouristDetailBean.getPrice();

						String tags = sTouristDetailBean.getTags();
						if (tags != null && !tags.equals("")) {
							// Comma-separated tags fill up to five slots in order; slots past the
							// tag count are hidden and extra tags are dropped. With no tags, the
							// slots keep their layout visibility.
							String[] tagArray = tags.split(",");
							View[] tagsView = { layout_tag1, layout_tag2,
									layout_tag3, layout_tag4, layout_tag5 };
							TextView[] tagsTextView = { tv_tag1, tv_tag2,
									tv_tag3, tv_tag4, tv_tag5 };
							for (int i = 0; i < tagsTextView.length; i++) {
								if (i < tagArray.length) {
									tagsView[i].setVisibility(View.VISIBLE);
									tagsTextView[i]
											.setVisibility(View.VISIBLE);
									tagsTextView[i].setText(tagArray[i]);
								} else {
									tagsView[i].setVisibility(View.GONE);
									tagsTextView[i].setVisibility(View.GONE);
								}
							}
						}
						layout_left.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						url = sTouristDetailBean.getStrategy_url();

						mQiShuBean.clear();
						// The month options below are built from this same data, so each month
						// count has a rate entry to match.
						mQiShuBean.addAll(sTouristDetailBean.getRecurringData());

						for (int i = 0; i < mQiShuBean.size(); i++) {
							// Each month option is appended to selectMonth in reply order.
							selectMonth.add(mQiShuBean.get(i).getQishu());
						}

						// The first option becomes both the label and the committed month count,
						// so the popup opens with a default plan.
						if (selectMonth != null && selectMonth.size() > 0) {
							popyueshuTv.setText(selectMonth.get(0) + "个月");
							seletMonth = selectMonth.get(0);
						}

						selectmoney = sTouristDetailBean.getPay_price();

						// 仅在未选首付且已选分期月数时计算月供
						if ((seletmoney != null && !seletmoney.equals("") && !seletmoney
								.equals("0"))
								|| seletMonth == null || seletMonth.equals("")
								|| seletMonth.equals("0")) {
							return;
						}
						// Example: pay price 3000 over 6 months gives ceil(500) = 500; at rate
						// 0.02 the fee is ceil(10.0) = 10 and the total shown is 510.
						double zonggong = Double.parseDouble(selectmoney);
						double qishu = Double.parseDouble(seletMonth);// 期数
						int zuihou = (int) Math.ceil(zonggong / qishu);
						double lilv = 0;
						for (int i = 0; i < mQiShuBean.size(); i++) {
							if (seletMonth.equals(mQiShuBean.get(i)
									.getQishu())) {
								lilv = Double.parseDouble(mQiShuBean
										.get(i).getHuilv());
								break;
							}
						}
						int fuwufei = (int) Math.ceil(zonggong / qishu * lilv);
						popfqfwTv.setText("(" + "本金￥"
								+ Integer.toString(zuihou) + "+"
								+ "服务费￥" + fuwufei + ")");
						fenqi_money.setText("￥" + (zuihou + fuwufei));
					} else {
						mPullDownView.RefreshComplete();
						Utils.toast(sContext, response.getMsg());
					}

				} catch (Exception e) {
					mPullDownView.RefreshComplete();
					Utils.toast(sContext, "数据异常，请再试一次！");
				}

			}
		};
		ErrorListener errlistener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				stopProgressDialog();
				mPullDownView.RefreshComplete();
				MyVolleyError error = new MyVolleyError();
				Utils.toast(sContext, error.getError(arg0));
			}
		};
		Class<TouristDetailBaseBean> c = TouristDetailBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		// Posts the user id and product id built by the network stub; the response is parsed into
		// TouristDetailBaseBean by Gson.
		mTouristDetailBaseBeanRequest = new GsonPostRequest<TouristDetailBaseBean>(
				"http://www.shop.example/api_v2/index.php/tourism_details", c,
				stub.getTourismDetail(Utils.getUid(sContext), id), listener,
				errlistener);
		mTouristDetailBaseBeanRequest.setTag(TAG_TOURISM);
		mVolleyQueue.add(mTouristDetailBaseBeanRequest);
	}

	/**
	 * Adapter over sTourism; each row shows a trip title, its content and up to ten images.
	 */
	private class TourismAdapter extends BaseAdapter {
		private ViewHolder holder;

		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();
		private Context sContext;
		private LayoutInflater listContainer;
		protected DisplayImageOptions mImageOptionssmalllist;

		public TourismAdapter(Context context) {
			sContext = context;
			listContainer = LayoutInflater.from(sContext);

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// View-holder reuse: new rows inflate and cache their views in the tag, and recycled
			// rows read them back.
			if (convertView == null) {
				convertView = listContainer.inflate(
						R.layout.tourist_detail_item_list, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_info = (TextView) convertView
						.findViewById(R.id.tv_info);
				holder.v_bottom = convertView.findViewById(R.id.v_bottom);
				holder.iv_img1 = (ImageView) convertView
						.findViewById(R.id.iv_img1);
				holder.iv_img2 = (ImageView) convertView
						.findViewById(R.id.iv_img2);
				holder.iv_img3 = (ImageView) convertView
						.findViewById(R.id.iv_img3);
				holder.iv_img4 = (ImageView) convertView
						.findViewById(R.id.iv_img4);
				holder.iv_img5 = (ImageView) convertView
						.findViewById(R.id.iv_img5);
				holder.iv_img6 = (ImageView) convertView
						.findViewById(R.id.iv_img6);
				holder.iv_img7 = (ImageView) convertView
						.findViewById(R.id.iv_img7);
				holder.iv_img8 = (ImageView) convertView
						.findViewById(R.id.iv_img8);
				holder.iv_img9 = (ImageView) convertView
						.findViewById(R.id.iv_img9);
				holder.iv_img10 = (ImageView) convertView
						.findViewById(R.id.iv_img10);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_title.setText(sTourism.get(position).getTrip_title());
			holder.tv_info.setText(sTourism.get(position).getContent());
			// The bottom spacer shows only on the last row.
			if (position == (sTourism.size() - 1)) {
				holder.v_bottom.setVisibility(View.VISIBLE);
			} else {
				holder.v_bottom.setVisibility(View.GONE);
			}
			List<UrlBean> urls = new ArrayList<UrlBean>();
			urls = sTourism.get(position).getImg_url();

			ImageView[] imgs = { holder.iv_img1, holder.iv_img2,
					holder.iv_img3, holder.iv_img4, holder.iv_img5,
					holder.iv_img6, holder.iv_img7, holder.iv_img8,
					holder.iv_img9, holder.iv_img10 };

			// Fills up to ten image slots from the row's URL list; slots beyond the URL count are
			// hidden, which also clears images a recycled row had shown.
			for (int i = 0; i < imgs.length; i++) {
				if (i < urls.size()) {
					imgs[i].setVisibility(View.VISIBLE);
					asyncLoadImageGird(imgs[i], urls.get(i).getUrl());
				} else {
					imgs[i].setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		class ViewHolder {
			public TextView tv_info;
			public View v_bottom;

			public TextView tv_title;
			public ImageView iv_img1, iv_img2, iv_img3, iv_img4, iv_img5,
					iv_img6, iv_img7, iv_img8, iv_img9, iv_img10;

		}
	}

	/**
	 * Fades an image in only the first time its URI finishes loading; later loads of the same URI
	 * are shown without animation.
	 */
	private static class AnimateSmallListDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs is shared by all instances and lasts as long as the
		 * process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade runs for 500 ms, and the URI is recorded so the next display skips
					// it.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Ties the head bar's opacity to how far the header image has moved from the position
		// recorded on the first scroll callback.
		if (iv_img != null) {
			int[] pagerLocation = new int[2];
			int[] searchLocation = new int[2];
			iv_img.getLocationOnScreen(pagerLocation);
			int pagerY = pagerLocation[1];
			// The first callback records the starting Y as the baseline that later distances are
			// measured from.
			if (pagerYTemp == 0)
				pagerYTemp = pagerY;
			int pagerHeight = iv_img.getHeight();
			sHeadBar.getLocationOnScreen(searchLocation);
			int searchHeight = sHeadBar.getHeight();
			// A white background is set on every call, so the alpha below always applies to a
			// fresh white color.
			sHeadBar.setBackgroundColor(getResources().getColor(R.color.white));
			int distance = Math.abs(pagerY - pagerYTemp);
			// Full opacity is reached once the image has moved its own height minus the head bar's
			// height; larger distances are capped there.
			int range = pagerHeight - searchHeight;
			if (distance > range) {
				distance = range;
			}
			// Example: image 600 px tall, head bar 150 px, so range 450; a distance of 225 gives
			// 225 × 255 / 450 = 127.5, truncated to 127.
			int alphaValue = (int) (distance * alpha / range);
			sHeadBar.getBackground().setAlpha(alphaValue);
			// At 150 or below the bar is mostly transparent and uses the plain back and phone
			// icons; above it, the alternate back icon and the red phone icon.
			if (alphaValue <= 150) {
				sHeadBar.setLeftBtnBackground(R.drawable.ic_back);
				sHeadBar.setRightBtnBackground(R.drawable.ic_phone);
			} else {
				sHeadBar.setLeftBtnBackground(R.drawable.go_back_bg);
				sHeadBar.setRightBtnBackground(R.drawable.ic_red_phone);
			}
		}

	}

	/**
	 * Wheel adapter that shows a string list with the shared large and small text sizes; both
	 * wheel popups use it.
	 */
	private class CalendarTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected CalendarTextAdapter(Context context, ArrayList<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.wheelview_item, 0,
					currentItem, maxsize, minsize);
			this.list = list;
			// Each item's text goes into the tempValue view of wheelview_item.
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
			// Indexes past the end are clamped to the last element; negative indexes are not
			// adjusted.
			if (list != null && index >= list.size()) {
				index = list.size() - 1;
			}
			return list.get(index) + "";
		}
	}

	/**
	 * Sends a collection request with type "2" for this product, and on success flips the local
	 * collected flag and icon.
	 */
	private void gotoshoucangorcannel() {
		startProgressDialog("提交");
		startTime();
		ErrorListener errlistener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				stopProgressDialog();
				stopTime();
				MyVolleyError error = new MyVolleyError();
				Utils.toast(sContext, error.getError(arg0));
			}
		};

		Listener<BaseBean> listener = new Listener<BaseBean>() {

			@Override
			public void onResponse(BaseBean response) {
				stopTime();
				stopProgressDialog();
				try {
					if (response.getResult() != null
							&& !response.getResult().equals("")
							&& response.getResult().equals("1")) {

						// "1" means currently collected, so success turns it to "2" (not
						// collected); any other value turns it to "1". A null flag throws and
						// reaches the catch.
						if (sTouristDetailBean.getIsollection().equals("1")) {

							iv_collect.setImageResource(R.drawable.ic_uncollected);
							sTouristDetailBean.setIsollection("2");
							Utils.toast(sContext, "取消收藏");
						} else {
							iv_collect.setImageResource(R.drawable.ic_collected);
							sTouristDetailBean.setIsollection("1");
							Utils.toast(sContext, "收藏成功");
						}
					}

					else {

						Utils.toast(sContext, response.getMsg());
					}
				} catch (Exception e) {
					Utils.toast(sContext, "数据异常，请再试一次!");
				}
			}
		};
		Class<BaseBean> c = BaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mZanRequest = new GsonPostRequest<BaseBean>(
				"http://www.shop.example/api_v2/index.php/product_collection",
				c,
				stub.getSouCangOrNoShouCangBuilder(Utils.getUid(sContext), id,
						"2"), listener, errlistener);
		mZanRequest.setTag(TAG_COLLECT);
		mVolleyQueue.add(mZanRequest);
	}

	/**
	 * Fetches the user's credit status, saves it, and routes by it: 1 shows a waiting dialog, 0
	 * and 2 open verification, and 3 opens the installment popup.
	 */
	private void getRenZhengState() {
		startProgressDialog("加载中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		mRenzhengStateBaseBeanRequest = new GsonGetRequest<RenzhengStateBaseBean>(
				stub.getRenzhengStateBuilder(Utils.getUid(sContext)),
				RenzhengStateBaseBean.class, null,
				new Response.Listener<RenzhengStateBaseBean>() {

					@Override
					public void onResponse(RenzhengStateBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")
									&& response.getResult().equals("1")) {
								if (response.getData().getCredit_status() != null
										&& !response.getData()
												.getCredit_status().equals("")) {

									// The status is parsed as an int; a non-numeric value throws
									// and is reported by the catch below.
									Utils.saveRenzheng(sContext, Integer
											.parseInt(response.getData()
													.getCredit_status()));
									Intent intent = new Intent();
									switch (Integer.parseInt(response.getData()
											.getCredit_status())) {
									case 1:
										showRenzhengDilog("提示", "确定",
												"信用账户正在审核中，请耐心等待！");
										break;

									case 2:
									case 0:

										intent.setClass(sContext,
												RegistVerifyStep1Activity.class);
										startActivity(intent);
										break;

									case 3:
										// Status 3 opens the popup only when the reply supplied
										// month options, because the month wheel needs at least
										// one.
										if (selectMonth.size() > 0) {

											// The inner layout's slide-in animation starts before
											// the full-screen popup is shown at the bottom.
											ll_popup.startAnimation(AnimationUtils
													.loadAnimation(
															sContext,
															R.anim.activity_translate_in));
											pop.showAtLocation(parenView,
													Gravity.BOTTOM, 0,
													0);
										} else {
											Utils.showToast(sContext,
													"您无法对该商品进行分期购买");
										}
										break;

									default:
										break;
									}

								}
							} else {
								Utils.showToast(sContext, response.getMsg());
							}
						} catch (Exception e) {
							Utils.showToast(sContext, "数据异常，请再试一次！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						stopTime();
						stopProgressDialog();
						MyVolleyError error = new MyVolleyError();
						Utils.toast(sContext, error.getError(arg0));
					}
				});
		mRenzhengStateBaseBeanRequest.setTag(TAG_RENZHENG);
		mVolleyQueue.add(mRenzhengStateBaseBeanRequest);
	}

	private void showRenzhengDilog(String title, String buttontv,
			String message) {
		// The dialog's single button only closes the dialog.
		mDialogFactory.createDialogSingleButtn(title, message, buttontv);
		mDialogFactory.singleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogFactory.closeDialog();
			}
		});
	}

	/**
	 * Collecting and both purchase paths send a logged-out user to the login screen first; the
	 * strategy area needs no login.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_collect:

			if (!Utils.getIsLogin(sContext)) {
				Intent intent1 = new Intent();
				intent1.setClass(sContext, LoginActivity.class);
				startActivity(intent1);
				return;
			}
			// Even when logged in, the collection request goes out only if a non-empty user id is
			// stored.
			if (Utils.getUid(sContext) != null && !Utils.getUid(sContext).equals("")) {
				gotoshoucangorcannel();
			}

			break;
		case R.id.layout_right:
			intent.putExtra("url", url);
			intent.putExtra("title", "旅游攻略");
			intent.setClass(sContext, WebViewActivity.class);
			startActivity(intent);

			break;
		case R.id.fenqi_btn:
			// break and return behave alike here, since nothing follows the switch.
			if (!Utils.getIsLogin(sContext)) {
				intent = new Intent();
				intent.setClass(sContext, LoginActivity.class);
				startActivity(intent);
				break;
			}
			// Login alone does not open the popup; the credit status request decides what happens
			// next.
			getRenZhengState();

			break;
		case R.id.yijian_btn:
			if (!Utils.getIsLogin(sContext)) {
				Intent intent1 = new Intent();
				intent1.setClass(sContext, LoginActivity.class);
				startActivity(intent1);
				return;
			}

			// One-click purchase sends the full pay price as the down payment, months "0" and
			// pay_type "1", with no popup or rate lookup.
			Intent intent1 = new Intent();
			intent1.putExtra("shopid", id);
			intent1.putExtra("money", sTouristDetailBean.getPay_price());
			intent1.putExtra("shopname", sTouristDetailBean.getTitle());
			intent1.putExtra("shopcontent", sTouristDetailBean.getContent());
			String product_model = "";
			intent1.putExtra("product_model", product_model);
			intent1.putExtra("shuofumoney", sTouristDetailBean.getPay_price());
			intent1.putExtra("shopimg", sTouristDetailBean.getImg_url());
			intent1.putExtra("pay_type", "1");
			intent1.putExtra("fenqishu", "0");
			intent1.putExtra("buy_style", "2");
			intent1.setClass(sContext, PayActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}

	}
}
