/*
 * Loads one product's details, shows them, and lets the user favourite, share, comment on or buy
 * it. onCreate builds the purchase popups and views, then sends a detail request and a comment
 * request through the shared Volley queue. The detail response replaces detailData, and
 * refreshView copies it onto the screen and into the month choices. Buying in full goes straight
 * to PayActivity. Installments first check credit status; status 3 opens a popup where two wheel
 * pickers set the down payment and month count and recompute the monthly principal and fee. The
 * tag field records which timed request started last, so the base-class timeout cancels the
 * matching one.
 */
package com.jalmetor.momagiclamp.activity.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity.TimeFinshListener;
import com.jalmetor.momagiclamp.activity.more.PayActivity;
import com.jalmetor.momagiclamp.activity.registe.LoginActivity;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep1Activity;
import com.jalmetor.momagiclamp.bean.ActivityGoodsDetailBaseBean;
import com.jalmetor.momagiclamp.bean.ActivityGoodsDetailBean;
import com.jalmetor.momagiclamp.bean.ActivityGoodsDetailCommentBaseBean;
import com.jalmetor.momagiclamp.bean.ActivityGoodsDetailCommentBean;
import com.jalmetor.momagiclamp.bean.ActivityGoodsDetailCommentUrlBean;
import com.jalmetor.momagiclamp.bean.ActivityPraiseBaseBean;
import com.jalmetor.momagiclamp.bean.QiShuBean;
import com.jalmetor.momagiclamp.bean.RenzhengStateBaseBean;
import com.jalmetor.momagiclamp.bean.ShopJiageBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.CircleImageView;
import com.jalmetor.momagiclamp.view.DialogFactory;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;
import com.jalmetor.momagiclamp.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.jalmetor.momagiclamp.wheel.widget.views.OnWheelChangedListener;
import com.jalmetor.momagiclamp.wheel.widget.views.OnWheelScrollListener;
import com.jalmetor.momagiclamp.wheel.widget.views.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: 精选商品详情
 * 
 */
public class ActivityGoodDetailActivity extends BaseActivity implements
		OnClickListener, TimeFinshListener {

	/**
	 * Root view inflated in onCreate; all four popups here use it as the anchor for
	 * showAtLocation.
	 */
	private View parentView;
	/**
	 * Queue obtained from MyVolley; each of the five requests below gets a string tag before it is
	 * added, so onTimeFinsh can cancel it with cancelAll.
	 */
	private RequestQueue mVolleyQueue;
	private DialogFactory mDialogFactory;

	/**
	 * Filled in setView from the default display; only its pixel width is used afterwards.
	 */
	private DisplayMetrics dm;
	private int screenWidth;
	/**
	 * Square size shared by all five thumbnail slots of each comment row: (screenWidth - 94dp) / 5
	 * on each side, with an 8dp left margin.
	 */
	LayoutParams lp_lay;
	/**
	 * Banner size for the main product image: full screen width, height 305/380 of it; e.g. 1080
	 * px wide gives 1080*305/380 = 866 px after integer division.
	 */
	RelativeLayout.LayoutParams lp_layTop;
	/**
	 * Bottom sheet offering full or installment purchase; buy_tv slides it in and its buttons
	 * dismiss it.
	 */
	private PopupWindow pop1 = null;

	/**
	 * Retry panel shown in place of the scroll view when the detail load fails, returns a
	 * non-success result or times out.
	 */
	private View againView;// 重试界面
	private TextView resultTv;// 重试界面结果提示
	private Button againBtn;// 重试按钮

	/**
	 * 数据相关
	 */
	private int tag = 1;
	/**
	 * Substrings that a goodPrices type must contain to be sent as product_model; the installment
	 * buy handler checks one, two or three of them, matching the size of typeList.
	 */
	private String biaoqianid1 = "";
	private String biaoqianid2 = "";
	private String biaoqianid3 = "";
	// 商品信息
	private String id;
	private TextView mTitleTv;
	private WebView mIntroduceWV;
	private ImageView mPraisebImg;
	private TextView mPraisebTv;
	private LinearLayout mCommentLLay;
	private TextView mCommentAllTv;
	private ImageView mLeftImg;
	private TextView mLeftTv;
	private WebView mLeftWV;
	private RelativeLayout mLeftRLay;
	private ImageView mRightImg;
	private TextView mRightTv;
	private WebView mRightWV;
	private RelativeLayout mRightRLay;
	private ImageView mPraiseImg;
	private TextView mPraiseTv;
	private TextView mShareTv;
	private TextView mCommentTv;
	private ImageView mGoodsImg;
	private ScrollView scView;
	private ImageView mBackImg;
	private RelativeLayout mPraiseRLay;
	private RelativeLayout mShareRLay;
	private RelativeLayout mCommentRLay;
	private TextView mBuyTv;
	/**
	 * Comments from the last successful comment response; at most the first three non-null entries
	 * become rows.
	 */
	private ArrayList<ActivityGoodsDetailCommentBean> mActivityGoodsCommentList;
	/**
	 * Rows built by initLinearLayoutListView for the current list and appended to mCommentLLay by
	 * refreshMaterialList.
	 */
	private ArrayList<View> itemViews;

	/** 分期购买 */
	private LinearLayout ll_popupOri, ll_popup;

	/**
	 * Text sizes for the wheel pickers: setTextviewSize gives the selected item maxTextSize and
	 * every other visible item minTextSize.
	 */
	private int maxTextSize = 24;
	private int minTextSize = 14;

	/**
	 * Monthly payment line in the installment popup, set to principal plus service fee whenever a
	 * wheel choice is confirmed.
	 */
	private TextView fenqi_money;// 分期金额
	/**
	 * zuidiyuegongTv is looked up in the activity layout, not the popup, and is set to ￥0 when no
	 * down payment is chosen; moneypopshoufu previews the amount for the percentage under the
	 * money wheel.
	 */
	private TextView zuidiyuegongTv, moneypopshoufu;
	private TextView popfqfwTv, popyueshuTv, popsfmoneyTv, popshoufuTv,
			moneypopokTv, moneypopcanelTv, monthpopcanelTv, monthpopokTv;
	private Button popfqgmBtn;
	private ImageView popshopImg, popcannelImg;
	private View popshoufuView, popfenqiView;
	/**
	 * Full-screen installment popup; it neither takes focus nor closes on outside touch, so it
	 * stays until the cancel icon or a completed buy closes it.
	 */
	private PopupWindow pop = null;
	private TextView poptitle;

	private WheelView wvselectMoney;
	private CalendarTextAdapter mselectMoneyAdapter;

	/**
	 * Down-payment wheel popup, rebuilt each time initselectMoneyView runs.
	 */
	private PopupWindow selectMoneypop = null;// 分期款项

	/**
	 * Down-payment percentages for the money wheel; each entry is parsed as a number and divided
	 * by 100 to get the share of the price.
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

	/**
	 * Confirmed down payment in whole currency units as a string; empty before any choice and "0"
	 * when none is chosen.
	 */
	private String seletmoney = ""; // 选择的款项金额
	/**
	 * Confirmed down-payment percentage with its % sign, e.g. "30%".
	 */
	private String baifenbi = "";// 选择的百分比
	/**
	 * Pending values written while a wheel moves; the OK button copies them into the confirmed
	 * fields, so Cancel leaves the confirmed choice unchanged.
	 */
	private String baifenbiex;// 待确认的百分比
	private String seletmoneyex;

	/**
	 * Starts as an empty bean and is replaced by a successful detail response; the buy, wheel and
	 * share code read price, name, images and installment data from it.
	 */
	private ActivityGoodsDetailBean detailData;

	private WheelView wvselectMonth;
	private CalendarTextAdapter mselectMonthAdapter;

	private PopupWindow selectMonthpop = null;// 分期月数
	/**
	 * Month counts taken from recurringData in refreshView; initselectMonthView returns at once
	 * while this list is empty.
	 */
	private ArrayList<String> selectMonth = new ArrayList<String>();

	/**
	 * Confirmed month count as a string; refreshView sets it to the first choice, and confirming a
	 * 100% down payment sets it to "0".
	 */
	private String seletMonth = "";
	private String seletMonthex;

	/**
	 * Tag pairs: each request field is tagged with the string above it so it can be cancelled on
	 * timeout.
	 */
	private final String TAG_ACTIVITYEREQUEST = "ACTIVITYGOODSDETAILEREQUEST";
	private GsonPostRequest<ActivityGoodsDetailBaseBean> mActivityGoodsDetailBaseBeanRequest;

	private final String TAG_ACTIVITYEREQUESTCOMMENT = "ACTIVITYCOMMENTEREQUEST";
	private GsonPostRequest<ActivityGoodsDetailCommentBaseBean> mActivityGoodsDetailCommentBaseBeanRequest;

	private final String TAG_ACTIVITYEREQUESTPRAISE = "ACTIVITYEPRAISEREQUEST";
	private GsonPostRequest<ActivityPraiseBaseBean> mActivityBaseBeanRequestPraise;

	private final String TAG_ACTIVITYEREQUESTSHARE = "ACTIVITYEPRAISESHARE";
	private GsonPostRequest<ActivityPraiseBaseBean> mActivityBaseBeanRequestShare;

	private final String TAG_RENZHENG = "TAG_RENZHENG";
	private GsonGetRequest<RenzhengStateBaseBean> mRenzhengStateBaseBeanRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated into parentView first, because the popups need that root view as
		// their anchor.
		super.onCreate(savedInstanceState);

		parentView = getLayoutInflater().inflate(
				R.layout.activity_activity_gooddetail, null);
		setContentView(parentView);

		id = getIntent().getStringExtra("id");
		// mContext must be set before the DialogFactory, the popups and setView, which all inflate
		// or measure through it.
		mContext = this;
		mDialogFactory = new DialogFactory(mContext);
		// Initialises the share library before showShare can be used from the share button.
		ShareSDK.initSDK(this);

		detailData = new ActivityGoodsDetailBean();

		mVolleyQueue = MyVolley.getRequestQueue();
		// Registers for the timeout callback that BaseActivity fires after startTime when no
		// stopTime arrives in time.
		setTimeFinshListener(this);

		// The popups are built before any data loads, because refreshView writes the default month
		// into popyueshuTv from the installment popup.
		setPopView();
		popFenqi();
		setView();
		// The retry panel must exist before inintData, which hides it as its first step.
		inintAgainView();
		inintData();
		inintDataComment();

	}

	/**
	 * Finds the retry panel and wires its button to repeat both the detail load and the comment
	 * load.
	 */
	private void inintAgainView(){
		againView = findViewById(R.id.again_view);
		againView.setVisibility(View.GONE);
		resultTv = (TextView) findViewById(R.id.result_msg);
		againBtn = (Button) findViewById(R.id.again);
		againBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inintData();
				inintDataComment();
			}
		});
	}
	
	/**
	 * popupview
	 */
	private void setPopView() {
		// Builds the buy-choice bottom sheet once; it is reused for every press of buy_tv.
		pop1 = new PopupWindow(mContext);
		View popview1 = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.pop_buy, null);
		ll_popupOri = (LinearLayout) popview1.findViewById(R.id.ll_popup);
		pop1.setWidth(LayoutParams.FILL_PARENT);
		pop1.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusable and outside-touchable lets a touch outside
		// the sheet or the back key close it.
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
		pop1.setOutsideTouchable(true);
		pop1.setContentView(popview1);
		RelativeLayout parent = (RelativeLayout) popview1
				.findViewById(R.id.parent);
		Button bt1 = (Button) popview1.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popview1.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popview1.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the area around the sheet closes it; clearAnimation drops the slide-in animation
		// started in onClick.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop1.dismiss();
				ll_popupOri.clearAnimation();
			}
		});
		// Full-payment button: a logged-out user goes to login; otherwise PayActivity gets
		// pay_type 1, a down payment equal to the full price and zero months.
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop1.dismiss();
				ll_popupOri.clearAnimation();
				Intent intent = new Intent();
				if (!Utils.getIsLogin(mContext)) {
					intent = new Intent();
					// 如果没有登录，就跳转到登陆界面
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent();
					intent.putExtra("shopid", detailData.getId());
					intent.putExtra("money", detailData.getGoodPrice());
					intent.putExtra("shopname", detailData.getGoodName());
					intent.putExtra("shopcontent", detailData.getGoodName());
					intent.putExtra("pay_type", "1");//购买的方式（1：全款；2：分期）
					intent.putExtra("shuofumoney", detailData.getGoodPrice());
					intent.putExtra("buy_style", "1");
					intent.putExtra("fenqishu", "0");
					// Uses the first entry of goodImages, so the list must hold at least one
					// image.
					intent.putExtra("shopimg", detailData.getGoodImages().get(0));
					intent.setClass(mContext, PayActivity.class);
					startActivity(intent);
				}

			}

		});
		// Installment button: a logged-in user triggers the credit-status check, and that response
		// decides whether the installment popup opens.
		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop1.dismiss();
				ll_popupOri.clearAnimation();
				if (!Utils.getIsLogin(mContext)) {
					Intent intent = new Intent();
					// 如果没有登录，就跳转到登陆界面
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					getRenZhengState();
				}

			}

		});
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop1.dismiss();
				ll_popupOri.clearAnimation();
			}
		});

	}

	/**
	 * pop分期支付
	 * 
	 */
	private void popFenqi() {

		// The fenqi_money id is resolved against the activity layout here, before the popup view
		// below is inflated.
		zuidiyuegongTv = (TextView) findViewById(R.id.fenqi_money);
		pop = new PopupWindow(mContext);
		View popview = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.shop_fenqi_pop, null);
		pop.setWidth(LayoutParams.FILL_PARENT);
		pop.setHeight(LayoutParams.FILL_PARENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Not focusable and not closed by outside touch, so the popup stays up while the wheel
		// popups open over it.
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
		// Down-payment row: while the month count is "0" (forced after a 100% down payment) it
		// shows a toast; otherwise it opens the money wheel unless isLimit equals "1".
		popshoufuView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (seletMonth != null && !seletMonth.equals("")
						&& seletMonth.equals("0")) {
					Utils.showToast(mContext, "请重新选择分期月数!");
				} else {
					if (!detailData.getIsLimit().equals("1")) {
						initselectMoneyView();
					}

				}

			}
		});
		popfenqiView = popview.findViewById(R.id.fqrl);
		// Month row: when the down payment is 100% and a nonzero month count is set, it asks the
		// user to choose the down payment again; in every other case it opens the month wheel.
		popfenqiView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (baifenbi != null && !baifenbi.equals("")
						&& baifenbi.equals("100%")) {
					if (seletMonth != null && !seletMonth.equals("")
							&& !seletMonth.equals("0")) {
						Utils.showToast(mContext, "请重新选择首付金额!");
					} else {
						initselectMonthView();
					}
				} else {
					initselectMonthView();
				}

			}
		});
		popfqgmBtn = (Button) popview.findViewById(R.id.fenqi_btn);
		// Installment buy: it proceeds when a nonzero down payment or a nonzero month count is
		// set; with neither, the tap does nothing and the popup stays open.
		popfqgmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (seletmoney != null && !seletmoney.equals("")
						&& !seletmoney.equals("0")
						|| seletMonth != null && !seletMonth.equals("")
						&& !seletMonth.equals("0")) {
					// An unset down payment is sent as "0" rather than an empty string.
					if (seletmoney == null || seletmoney.equals("")
							|| seletmoney.equals("0")) {
						seletmoney = "0";
					}

					intent.putExtra("shopid", detailData.getId());
					intent.putExtra("money", detailData.getGoodPrice());
					intent.putExtra("shopname", detailData.getGoodName());
					intent.putExtra("shopcontent", detailData.getGoodName());

					intent.putExtra("baifenbi", baifenbi);
					intent.putExtra("shuofumoney", seletmoney);
					intent.putExtra("fenqishu", seletMonth);
					// Fee rate is the huilv of the recurringData entry whose qishu equals the
					// chosen month count; it stays 0 when no entry matches.
					double lilv = 0;
					for (int i = 0; i < detailData.getRecurringData().size(); i++) {
						if (seletMonth.equals(detailData.getRecurringData()
								.get(i).getQishu())) {
							lilv = Double.parseDouble(detailData
									.getRecurringData().get(i).getHuilv());
							break;
						}
					}
					intent.putExtra("shopimg", detailData.getGoodImages().get(0));
					intent.putExtra("lilv", lilv);

					// product_model is the first goodPrices type that contains every selection
					// tag; how many tags are checked follows typeList size (1 to 3), and for any
					// other size or no match it is sent empty.
					String product_model = "";// 对应的模型
					if (detailData.getTypeList().size() == 1) {
						for (int i = 0; i < detailData.getGoodPrices().size(); i++) {
							if (containsString(detailData.getGoodPrices()
									.get(i).getType(), biaoqianid1)) {
								product_model = detailData.getGoodPrices().get(
										i).getType();
								break;
							}
						}
					} else if (detailData.getTypeList().size() == 2) {
						for (int i = 0; i < detailData.getGoodPrices().size(); i++) {
							if (containsString(detailData.getGoodPrices()
									.get(i).getType(), biaoqianid1)
									&& containsString(detailData.getGoodPrices()
											.get(i).getType(), biaoqianid2)) {
								product_model = detailData.getGoodPrices().get(
										i).getType();
								break;
							}
						}
					} else if (detailData.getTypeList().size() == 3) {
						for (int i = 0; i < detailData.getGoodPrices().size(); i++) {
							if (containsString(detailData.getGoodPrices()
									.get(i).getType(), biaoqianid1)
									&& containsString(detailData.getGoodPrices()
											.get(i).getType(), biaoqianid2)
									&& containsString(detailData.getGoodPrices()
											.get(i).getType(), biaoqianid3)) {
								product_model = detailData.getGoodPrices().get(
										i).getType();
								break;
							}
						}
					}
					intent.putExtra("shopimg", detailData.getGoodImages().get(0));
					intent.putExtra("product_model", product_model);
					// pay_type 2 marks an installment purchase for PayActivity, as opposed to 1
					// for full payment.
					intent.putExtra("pay_type", "2");//购买的方式（1：全款；2：分期）
					intent.putExtra("buy_style", "1");
					intent.setClass(mContext, PayActivity.class);
					startActivity(intent);
					// The popup is closed only after PayActivity has been started.
					pop.dismiss();
				}
			}
		});
	}

	/**
	 * selectMoneyView
	 */
	public void initselectMoneyView() {

		// The pending amount restarts at the wheel's first entry, so confirming without moving
		// gives a down payment of "0"; baifenbiex keeps its previous value until the wheel moves.
		seletmoneyex = selectMoney.get(0);

		// A fresh popup and wheel are built on each call, so earlier listeners are dropped with
		// the old views.
		selectMoneypop = new PopupWindow(mContext);
		View popview = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.shoufu_wheelview, null);
		selectMoneypop.setWidth(LayoutParams.FILL_PARENT);
		selectMoneypop.setHeight(LayoutParams.FILL_PARENT);
		selectMoneypop.setBackgroundDrawable(new BitmapDrawable());
		selectMoneypop.setFocusable(true);
		selectMoneypop.setOutsideTouchable(true);
		selectMoneypop.setContentView(popview);

		wvselectMoney = (WheelView) popview.findViewById(R.id.wv_money);
		mselectMoneyAdapter = new CalendarTextAdapter(mContext, selectMoney,
				0, maxTextSize, minTextSize);
		// Five visible rows, starting on the first percentage.
		wvselectMoney.setVisibleItems(5);
		wvselectMoney.setViewAdapter(mselectMoneyAdapter);
		wvselectMoney.setCurrentItem(0);
		// Converts the percentage under the wheel into an amount: ceil(price × percent / 100). For
		// example, price 2999 at 30 gives 899.7, shown as 900.
		wvselectMoney.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				String currentText = (String) mselectMoneyAdapter
						.getItemText(wheel.getCurrentItem());
				double baif = Double.valueOf(currentText).doubleValue();
				baif = baif / 100;

				baifenbiex = currentText + "%";
				String money = Integer.toString((int) Math.ceil(Double
						.parseDouble(detailData.getGoodPrice()) * baif));
				moneypopshoufu.setText(money + "元");
				seletmoneyex = money;
				setTextviewSize(currentText, mselectMoneyAdapter);
			}
		});
		// Repeats the same calculation when scrolling stops, so the values match the item the
		// wheel settles on.
		wvselectMoney.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) mselectMoneyAdapter
						.getItemText(wheel.getCurrentItem());

				baifenbiex = currentText + "%";
				double baif = Double.valueOf(currentText).doubleValue();
				baif = baif / 100;

				String money = Integer.toString((int) Math.ceil(Double
						.parseDouble(detailData.getGoodPrice()) * baif));
				moneypopshoufu.setText(money + "元");
				seletmoneyex = money;
				setTextviewSize(currentText, mselectMoneyAdapter);
			}
		});

		moneypopokTv = (TextView) popview.findViewById(R.id.btn_myinfo_sure);
		moneypopokTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the pending choice into the confirmed fields, then refreshes the popup
				// labels and the monthly figures.
				seletmoney = seletmoneyex;
				baifenbi = baifenbiex;
				popsfmoneyTv.setText("￥" + seletmoney);
				popshoufuTv.setText(baifenbi);
				// A zero amount is always shown and stored as 0%, whatever percentage was pending.
				if (seletmoney.equals("0")) {
					popshoufuTv.setText("0%");
					baifenbi = "0%";
				}
				// A 100% down payment leaves nothing to spread, so the month count is forced to
				// "0".
				if (baifenbi != null && !baifenbi.equals("")
						&& baifenbi.equals("100%")) {
					seletMonth = "0";
					popyueshuTv.setText(seletMonth + "个月");
				}
				// With a down payment, monthly principal is ceil((price − down) / months) and the
				// fee is ceil(principal × rate). For example, 2999 − 900 = 2099 over 12 months is
				// 174.9, giving 175; at rate 0.01 the fee is ceil(1.75) = 2, so 177 is shown.
				if (!seletmoney.equals("0")) {
					double zonggong = Double.parseDouble(detailData
							.getGoodPrice());
					double fenqi = Double.parseDouble(seletmoney);
					double shengyu = zonggong - fenqi;
					double qishu = Double.parseDouble(seletMonth);
					int zuihou = (int) Math.ceil(shengyu / qishu);
					
					// 获取利率
					double lilv = 0;
					for (int i = 0; i < detailData.getRecurringData().size(); i++) {
						if (seletMonth.equals(detailData.getRecurringData()
								.get(i).getQishu())) {
							lilv = Double.parseDouble(detailData
									.getRecurringData().get(i).getHuilv());
							break;
						}
					}
					int fuwufei = (int) Math.ceil(zuihou * lilv);
					popfqfwTv.setText("(本金￥" + Integer.toString(zuihou) + "+服务费￥"
							+ fuwufei + ")");
					fenqi_money.setText("￥" + (zuihou + fuwufei));

				} else if (!seletMonth.equals("0")) {
					zuidiyuegongTv.setText("￥0");
					zuidiyuegongTv.setText("￥0");

					double zonggong = Double.parseDouble(detailData
							.getGoodPrice());
					double qishu = Double.parseDouble(seletMonth);
					int zuihou = (int) Math.ceil(zonggong / qishu);
					
					// 获取利率
					double lilv = 0;
					for (int i = 0; i < detailData.getRecurringData().size(); i++) {
						if (seletMonth.equals(detailData.getRecurringData()
								.get(i).getQishu())) {
							lilv = Double.parseDouble(detailData
									.getRecurringData().get(i).getHuilv());
							break;
						}
					}
					int fuwufei = (int) Math
							.ceil((zonggong / qishu) * lilv);
					popfqfwTv.setText("(本金￥" + Integer.toString(zuihou)
							+ "+服务费￥" + fuwufei + ")");
					fenqi_money.setText("￥" + (zuihou + fuwufei));
				} else {
					// No down payment and no months: the breakdown reads zero, and the monthly
					// amount is left as it was.
					popfqfwTv.setText("(本金￥0+服务费￥0)");
				}
				selectMoneypop.dismiss();
			}
		});
		moneypopcanelTv = (TextView) popview
				.findViewById(R.id.btn_myinfo_cancel);
		// Cancel closes the wheel without touching the confirmed down payment.
		moneypopcanelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectMoneypop.dismiss();
			}
		});
		// The preview starts at zero to match the first wheel entry.
		moneypopshoufu = (TextView) popview.findViewById(R.id.money_jisuan);
		moneypopshoufu.setText("0元");
		selectMoneypop.showAtLocation(parentView, Gravity.FILL, 0, 0);

	}

	/**
	 * monthView
	 */
	public void initselectMonthView() {

		// No month choices exist until a detail response with recurringData has arrived, so no
		// popup is shown before then.
		if (selectMonth.isEmpty()) {
			return;
		}
		// Pending month starts at the first choice, so OK without scrolling confirms that choice.
		seletMonthex = selectMonth.get(0);

		selectMonthpop = new PopupWindow(mContext);
		View popview = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.yuefen_wheelview, null);
		selectMonthpop.setWidth(LayoutParams.FILL_PARENT);
		selectMonthpop.setHeight(LayoutParams.FILL_PARENT);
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
		// Each wheel change stores the month under the cursor as pending and enlarges its text.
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
			public void onScrollingStarted(WheelView wheel) {
			}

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
			public void onClick(View v) {

				// Confirms the pending month, then recomputes the monthly figures with the current
				// confirmed down payment.
				seletMonth = seletMonthex;
				popyueshuTv.setText(seletMonth + "个月");

				// With a nonzero down payment the remainder is split: e.g. price 1200, down 300, 6
				// months gives 900 / 6 = 150, and rate 0.05 adds ceil(7.5) = 8, so 158 is shown.
				if (seletmoney != null && !seletmoney.equals("")
						&& !seletmoney.equals("0")) {

					double zonggong = Double.parseDouble(detailData
							.getGoodPrice());
					double fenqi = Double.parseDouble(seletmoney);
					double shengyu = zonggong - fenqi;
					double qishu = Double.parseDouble(seletMonth);
					int zuihou = (int) Math.ceil(shengyu / qishu);

					// 获取利率
					double lilv = 0;
					for (int i = 0; i < detailData.getRecurringData().size(); i++) {
						if (seletMonth.equals(detailData.getRecurringData()
								.get(i).getQishu())) {
							lilv = Double.parseDouble(detailData
									.getRecurringData().get(i).getHuilv());
							break;
						}
					}
					int fuwufei = (int) Math.ceil(zuihou * lilv);

					popfqfwTv.setText("(本金￥" + Integer.toString(zuihou) + "+服务费￥"
							+ fuwufei + ")");
					fenqi_money.setText("￥" + (zuihou + fuwufei));

				} else {
					// With no down payment the full price is split: e.g. 1000 over 3 months is
					// 333.3, giving 334, and rate 0.02 adds ceil(6.67) = 7, so 341 is shown.
					zuidiyuegongTv.setText("￥0");

					double zonggong = Double.parseDouble(detailData
							.getGoodPrice());
					double qishu = Double.parseDouble(seletMonth);
					int zuihou = (int) Math.ceil(zonggong / qishu);

					// 获取利率
					double lilv = 0;
					for (int i = 0; i < detailData.getRecurringData().size(); i++) {
						if (seletMonth.equals(detailData.getRecurringData()
								.get(i).getQishu())) {
							lilv = Double.parseDouble(detailData
									.getRecurringData().get(i).getHuilv());
							break;
						}
					}

					int fuwufei = (int) Math
							.ceil((zonggong / qishu) * lilv);

					popfqfwTv.setText("(本金￥" + Integer.toString(zuihou)
							+ "+服务费￥" + fuwufei + ")");
					fenqi_money.setText("￥" + (zuihou + fuwufei));
				}
				selectMonthpop.dismiss();
			}
		});

		monthpopcanelTv = (TextView) popview
				.findViewById(R.id.btn_myinfo_cancel);
		// Cancel closes the wheel and leaves seletMonth as it was.
		monthpopcanelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectMonthpop.dismiss();
			}
		});
		selectMonthpop.showAtLocation(parentView, Gravity.FILL, 0, 0);
	}

	/**
	 * 设置字体大小
	 * 
	 * @param curriteItemText
	 * @param adapter
	 */

	public void setTextviewSize(String curriteItemText,
			CalendarTextAdapter adapter) {
		// Matches views by their text, so every visible row showing the chosen text is enlarged
		// and all other rows are shrunk.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxTextSize);
			} else {
				textvew.setTextSize(minTextSize);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setView() {

		// Display width is read once here and drives both the thumbnail and the banner layout
		// params.
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;

		// Five thumbnails share the width left after 94dp of spacing; e.g. a 1080 px screen where
		// 94dp is 282 px gives (1080 − 282) / 5 = 159 px.
		int width = (screenWidth - Utils.dip2px(mContext, 94)) / 5;
		lp_lay = new LinearLayout.LayoutParams(width, width);
		lp_lay.setMargins(Utils.dip2px(mContext, 8), 0, 0, 0);

		lp_layTop = new RelativeLayout.LayoutParams(screenWidth, screenWidth
				* 305 / 380);

		scView = (ScrollView) findViewById(R.id.scview);
		mGoodsImg = (ImageView) findViewById(R.id.goods_img);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mIntroduceWV = (WebView) findViewById(R.id.webview);
		mPraisebImg = (ImageView) findViewById(R.id.praiseb_img);
		mPraisebImg.setOnClickListener(this);
		mPraisebTv = (TextView) findViewById(R.id.praiseb_tv);
		mCommentLLay = (LinearLayout) findViewById(R.id.comment_llay);
		mCommentAllTv = (TextView) findViewById(R.id.commentall_tv);
		mCommentAllTv.setOnClickListener(this);
		mLeftRLay = (RelativeLayout) findViewById(R.id.left_rlay);
		mLeftRLay.setOnClickListener(this);
		mLeftTv = (TextView) findViewById(R.id.left_tv);
		mLeftImg = (ImageView) findViewById(R.id.left_img);
		mRightRLay = (RelativeLayout) findViewById(R.id.right_rlay);
		mRightRLay.setOnClickListener(this);
		mRightTv = (TextView) findViewById(R.id.right_tv);
		mRightImg = (ImageView) findViewById(R.id.right_img);
		mLeftWV = (WebView) findViewById(R.id.left_wv);
		mRightWV = (WebView) findViewById(R.id.right_wv);
		mBackImg = (ImageView) findViewById(R.id.back_img);
		mBackImg.setOnClickListener(this);
		mPraiseRLay = (RelativeLayout) findViewById(R.id.praise_rlay);
		mPraiseRLay.setOnClickListener(this);
		mPraiseImg = (ImageView) findViewById(R.id.praise_img);
		mPraiseTv = (TextView) findViewById(R.id.praise_tv);
		mShareRLay = (RelativeLayout) findViewById(R.id.share_rlay);
		mShareRLay.setOnClickListener(this);
		mShareTv = (TextView) findViewById(R.id.share_tv);
		mCommentRLay = (RelativeLayout) findViewById(R.id.comment_rlay);
		mCommentRLay.setOnClickListener(this);
		mCommentTv = (TextView) findViewById(R.id.comment_tv);
		mBuyTv = (TextView) findViewById(R.id.buy_tv);
		mBuyTv.setOnClickListener(this);

		// The introduction page runs JavaScript, answers its alerts through MyWebChromeClient,
		// opens at 39% scale and uses a wide viewport so wide pages fit the screen.
		WebSettings webSettings = mIntroduceWV.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mIntroduceWV.setWebChromeClient(new MyWebChromeClient());
		mIntroduceWV.setInitialScale(39);
		mIntroduceWV.getSettings().setUseWideViewPort(true);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing
		// URLs to another app; the overrides just defer to the default handling.
		mIntroduceWV.setWebViewClient(new WebViewClient() {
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

		// The left tab's WebView gets the same setup as the introduction view.
		WebSettings webSettingsLeft = mLeftWV.getSettings();
		webSettingsLeft.setJavaScriptEnabled(true);
		mLeftWV.setWebChromeClient(new MyWebChromeClient());
		mLeftWV.setInitialScale(39);
		mLeftWV.getSettings().setUseWideViewPort(true);
		mLeftWV.setWebViewClient(new WebViewClient() {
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

		// The right tab's WebView gets the same setup again.
		WebSettings webSettingsRight = mRightWV.getSettings();
		webSettingsRight.setJavaScriptEnabled(true);
		mRightWV.setWebChromeClient(new MyWebChromeClient());
		mRightWV.setInitialScale(39);
		mRightWV.getSettings().setUseWideViewPort(true);
		mRightWV.setWebViewClient(new WebViewClient() {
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

	}

	private void refreshView() {

		// Appending an empty string turns a null name into the text "null" instead of throwing.
		mTitleTv.setText(detailData.getProductNamed() + "");


		// The banner gets the screen-proportioned size before its image loads.
		mGoodsImg.setLayoutParams(lp_layTop);
		HackyImageViewAware aImageAware = new HackyImageViewAware(mGoodsImg,
				Utils.dip2px(mContext, 140), Utils.dip2px(mContext, 140));
		// Loads the main product image through the base class's paging image loader.
		asyncLoadImageViewPage(aImageAware, detailData.getImg());

		mIntroduceWV.loadUrl(detailData.getProductIntroduceUrl());

		// isPraise "1" means favourited and shows the red icons; any other value, including null,
		// shows the grey and white ones.
		if (detailData.getIsPraise() != null
				&& detailData.getIsPraise().equals("1")) {
			mPraisebImg.setImageResource(R.drawable.favor_r);
			mPraiseImg.setImageResource(R.drawable.favor_sr);
			mPraiseTv.setTextColor(getResources().getColor(
					R.color.color_red_tv));
		} else {
			mPraisebImg.setImageResource(R.drawable.favor_g);
			mPraiseImg.setImageResource(R.drawable.favor_sw);
			mPraiseTv.setTextColor(getResources().getColor(R.color.white));
		}

		// The favourite count is shown in two places, and getPraise keeps both in step.
		mPraisebTv.setText(detailData.getPraiseNumber());

		mPraiseTv.setText(detailData.getPraiseNumber());
		// The left and right tabs load separate pages from the detail data; onClick switches which
		// one is visible.
		mLeftWV.loadUrl(detailData.getProductInfo());
		mRightWV.loadUrl(detailData.getProductCanshu());

		mShareTv.setText(detailData.getShareNumber());
		mCommentTv.setText(detailData.getCommentNumber());

		// 分期月数供选择
		selectMonth.clear();
		// The month list is rebuilt on each detail load, and its first entry becomes both the
		// default month and its label.
		for (int i = 0; i < detailData.getRecurringData().size(); i++) {
			selectMonth.add(detailData.getRecurringData().get(i).getQishu());
		}
		if (selectMonth.size() > 0) {
			popyueshuTv.setText(selectMonth.get(0) + "个月");
			seletMonth = selectMonth.get(0);
		}
	}

	/**
	 * 初始化数据ListView
	 * */
	private void initLinearLayoutListView() {

		// Starts a new row list and clears the old rows, so a reload does not duplicate comments.
		itemViews = new ArrayList<View>();
		if (mCommentLLay.getChildCount() != 0) {
			mCommentLLay.removeAllViews();
		}

		// An empty or missing list leaves the comment area cleared.
		if (mActivityGoodsCommentList == null
				|| mActivityGoodsCommentList.size() <= 0) {
			return;
		} else {
			// The loop stops after adding a row at index 2 or later, so at most three rows are
			// built; null entries add nothing but still use up an index.
			for (int i = 0; i < mActivityGoodsCommentList.size(); i++) {

				if (mActivityGoodsCommentList.get(i) != null) {
					itemViews.add(buildMaterialItemView(
							mActivityGoodsCommentList.get(i), i));
					if (i >= 2) {
						break;
					}
				}
			}
			refreshMaterialList();
		}

	}

	/**
	 * Description: 创建评论Item
	 * */
	public View buildMaterialItemView(
			final ActivityGoodsDetailCommentBean item, final int pos) {

		// Fills a new row from the entry at pos in mActivityGoodsCommentList; the item parameter
		// is not read.
		RelativeLayout view = (RelativeLayout) ((Activity) mContext)
				.getLayoutInflater().inflate(
						R.layout.item_activity_goods_detail_comment, null);

		CircleImageView headImg = (CircleImageView) view
				.findViewById(R.id.head_img);
		TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
		TextView timeTv = (TextView) view.findViewById(R.id.time_tv);
		TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
		LinearLayout imgLLay = (LinearLayout) view.findViewById(R.id.img_llay);
		ImageView img1 = (ImageView) view.findViewById(R.id.img1);
		ImageView img2 = (ImageView) view.findViewById(R.id.img2);
		ImageView img3 = (ImageView) view.findViewById(R.id.img3);
		ImageView img4 = (ImageView) view.findViewById(R.id.img4);
		ImageView img5 = (ImageView) view.findViewById(R.id.img5);

		HackyImageViewAware aImageAware = new HackyImageViewAware(headImg,
				Utils.dip2px(mContext, 140), Utils.dip2px(mContext, 140));
		asyncLoadImageSmallList(aImageAware,
				mActivityGoodsCommentList.get(pos).getCommentUserHead());
		nameTv.setText(mActivityGoodsCommentList.get(pos).getCommentUserName()
				+ "");
		timeTv.setText(mActivityGoodsCommentList.get(pos).getCommentTime() + "");
		contentTv.setText(mActivityGoodsCommentList.get(pos)
				.getCommentUserContent() + "");

		// The first image slot shows the first picture, and slots two to five appear only when
		// that many pictures exist; pictures beyond the fifth are not shown.
		if (mActivityGoodsCommentList.get(pos).getCommentImages() != null
				&& mActivityGoodsCommentList.get(pos).getCommentImages().size() > 0) {
			imgLLay.setVisibility(View.VISIBLE);
			// All five slots share the square lp_lay size computed in setView.
			img1.setLayoutParams(lp_lay);
			img2.setLayoutParams(lp_lay);
			img3.setLayoutParams(lp_lay);
			img4.setLayoutParams(lp_lay);
			img5.setLayoutParams(lp_lay);

			HackyImageViewAware aImageAware1 = new HackyImageViewAware(img1,
					Utils.dip2px(mContext, 140), Utils.dip2px(mContext, 140));
			asyncLoadImageSmallList(
					aImageAware1,
					mActivityGoodsCommentList.get(pos).getCommentImages()
							.get(0).getUrl());

			if (mActivityGoodsCommentList.get(pos).getCommentImages().size() > 1) {
				img2.setVisibility(View.VISIBLE);
				HackyImageViewAware aImageAware2 = new HackyImageViewAware(img2,
						Utils.dip2px(mContext, 140), Utils.dip2px(mContext, 140));
				asyncLoadImageSmallList(aImageAware2, mActivityGoodsCommentList
						.get(pos).getCommentImages().get(1).getUrl());
			} else {
				img2.setVisibility(View.GONE);
			}

			if (mActivityGoodsCommentList.get(pos).getCommentImages().size() > 2) {
				img3.setVisibility(View.VISIBLE);
				HackyImageViewAware aImageAware3 = new HackyImageViewAware(img3,
						Utils.dip2px(mContext, 140), Utils.dip2px(mContext, 140));
				asyncLoadImageSmallList(aImageAware3, mActivityGoodsCommentList
						.get(pos).getCommentImages().get(2).getUrl());
			} else {
				img3.setVisibility(View.GONE);
			}

			if (mActivityGoodsCommentList.get(pos).getCommentImages().size() > 3) {
				img4.setVisibility(View.VISIBLE);
				HackyImageViewAware aImageAware4 = new HackyImageViewAware(img4,
						Utils.dip2px(mContext, 140), Utils.dip2px(mContext, 140));
				asyncLoadImageSmallList(aImageAware4, mActivityGoodsCommentList
						.get(pos).getCommentImages().get(3).getUrl());
			} else {
				img4.setVisibility(View.GONE);
			}

			if (mActivityGoodsCommentList.get(pos).getCommentImages().size() > 4) {
				img5.setVisibility(View.VISIBLE);
				HackyImageViewAware aImageAware5 = new HackyImageViewAware(img5,
						Utils.dip2px(mContext, 140), Utils.dip2px(mContext, 140));
				asyncLoadImageSmallList(aImageAware5, mActivityGoodsCommentList
						.get(pos).getCommentImages().get(4).getUrl());
			} else {
				img5.setVisibility(View.GONE);
			}
		} else {
			imgLLay.setVisibility(View.GONE);
		}

		return view;

	}

	/**
	 * 刷新动态列表
	 * */
	public void refreshMaterialList() {
		// Appends without clearing; initLinearLayoutListView removes the old rows before calling
		// this.
		for (int i = 0; i < itemViews.size(); i++) {
			mCommentLLay.addView(itemViews.get(i));
		}
	}

	/**
	 * 联网获取数据
	 */
	private void inintData() {
		// tag 1 makes a timeout cancel this request and show the retry panel.
		tag = 1;
		againView.setVisibility(View.GONE);
		// The progress dialog and the timeout timer start together, and both response paths stop
		// both.
		startProgressDialog("加载数据中");
		startTime();
		Class<ActivityGoodsDetailBaseBean> beanClass = ActivityGoodsDetailBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mActivityGoodsDetailBaseBeanRequest = new GsonPostRequest<ActivityGoodsDetailBaseBean>(
				"http://shop.example/api_v2/index.php/chosen_product_details", beanClass,
				stub.getActivityGoodsDetail(Utils.getUid(mContext), id),
				new Response.Listener<ActivityGoodsDetailBaseBean>() {
					@Override
					public void onResponse(
							ActivityGoodsDetailBaseBean response) {
						// The timer is stopped first so the timeout callback cannot fire after the
						// response.
						stopTime();
						stopProgressDialog();
						try {
							// Result "1" with data shows the page; "1" without data shows an empty
							// message; any other or missing result shows the server's message on
							// the retry panel.
							if (response.getResult() != null	&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									if(response.getData() != null){
										detailData = response.getData();
										scView.setVisibility(View.VISIBLE);
										againView.setVisibility(View.GONE);

										refreshView();
									}else{
										scView.setVisibility(View.GONE);
										resultTv.setText("亲，还没有数据哦~");
										againView.setVisibility(View.VISIBLE);
									}

								} else {
									scView.setVisibility(View.GONE);
									resultTv.setText(response.getMsg());
									againView.setVisibility(View.VISIBLE);
								}
							} else {
								scView.setVisibility(View.GONE);
								resultTv.setText(response.getMsg());
								againView.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							scView.setVisibility(View.GONE);
							resultTv.setText("数据异常，请再试一次！");
							againView.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						stopTime();
						// MyVolleyError turns the Volley error into the text shown on the retry
						// panel.
						MyVolleyError aMyVolleyError = new MyVolleyError();
						scView.setVisibility(View.GONE);
						resultTv.setText(aMyVolleyError.getError(error));
						againView.setVisibility(View.VISIBLE);
					}
				});
		mActivityGoodsDetailBaseBeanRequest
				.setTag(TAG_ACTIVITYEREQUEST);
		mVolleyQueue.add(mActivityGoodsDetailBaseBeanRequest);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both favourite controls, on the page and in the bottom bar, send the same toggle
		// request.
		case R.id.praiseb_img:
		case R.id.praise_rlay:
			getPraise();
			break;
		// Opening the full comment list needs a login; otherwise the product id is passed to the
		// comment activity.
		case R.id.commentall_tv:
			if (!Utils.getIsLogin(mContext)) {
				Intent intent = new Intent();
				// 如果没有登录，就跳转到登陆界面
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext,
						ActivityGoodDetailCommentActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
			break;
		// Left tab: highlights its label and underline and shows its WebView while hiding the
		// right one.
		case R.id.left_rlay:
			mLeftTv.setTextColor(getResources().getColor(R.color.color_red_tv));
			mRightTv.setTextColor(getResources().getColor(R.color.color_gary));
			mLeftImg.setBackgroundResource(R.drawable.line_r);
			mRightImg.setBackgroundResource(R.drawable.line_g);
			mLeftWV.setVisibility(View.VISIBLE);
			mRightWV.setVisibility(View.GONE);
			break;
		// Right tab: the mirror of the left-tab case.
		case R.id.right_rlay:
			mLeftTv.setTextColor(getResources().getColor(R.color.color_gary));
			mRightTv.setTextColor(getResources().getColor(R.color.color_red_tv));
			mLeftImg.setBackgroundResource(R.drawable.line_g);
			mRightImg.setBackgroundResource(R.drawable.line_r);
			mLeftWV.setVisibility(View.GONE);
			mRightWV.setVisibility(View.VISIBLE);
			
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.share_rlay:
			// Passing no platform makes OnekeyShare show its platform list, with the edit step
			// skipped.
			showShare(this, null, false);
			break;
		// The comment bar goes to the same comment activity as the view-all link, behind the same
		// login check.
		case R.id.comment_rlay:
			if (!Utils.getIsLogin(mContext)) {
				Intent intent = new Intent();
				// 如果没有登录，就跳转到登陆界面
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext,
						ActivityGoodDetailCommentActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
			break;
		case R.id.buy_tv:
			// The sheet's content slides in as the popup appears at the bottom of the screen.
			ll_popupOri.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.activity_translate_in));
			pop1.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		}

	}

	/**
	 * 收藏
	 * */
	private void getPraise() {
		if (!Utils.getIsLogin(mContext)) {
			Intent intent = new Intent();
			// 如果没有登录，就跳转到登陆界面
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
		} else {
			// tag 2 makes a timeout cancel only this favourite request.
			tag = 2;

			startProgressDialog("正在请求");
			startTime();
			Class<ActivityPraiseBaseBean> beanClass = ActivityPraiseBaseBean.class;
			NetWorkStub stub = new NetWorkBuilder();
			mActivityBaseBeanRequestPraise = new GsonPostRequest<ActivityPraiseBaseBean>(
					"http://shop.example/api_v2/index.php/product_collection", beanClass,
					stub.getActivityProductPraise(Utils.getUid(mContext), id),
					new Response.Listener<ActivityPraiseBaseBean>() {
						@Override
						public void onResponse(ActivityPraiseBaseBean response) {
							stopTime();
							stopProgressDialog();
							try {
								if (response.getResult() != null
										&& !response.getResult().equals("")) {
									// On success the state is flipped locally instead of
									// reloading: isPraise "1" becomes "2" and the count drops by
									// one, e.g. "5" to 4; any other value becomes "1" and the
									// count rises by one.
									if (response.getResult().equals("1")) {
										if (detailData.getIsPraise() != null
												&& detailData.getIsPraise()
														.equals("1")) {
											detailData.setIsPraise("2");
											mPraisebImg
													.setImageResource(R.drawable.favor_g);
											mPraiseImg
													.setImageResource(R.drawable.favor_sw);
											mPraiseTv.setTextColor(getResources()
													.getColor(R.color.white));
											int no = Integer.valueOf(
													detailData.getPraiseNumber())
													.intValue() - 1;
											detailData.setPraiseNumber(no + "");
											mPraisebTv.setText(no + "");
											mPraiseTv.setText(no + "");
										} else {
											detailData.setIsPraise("1");
											mPraisebImg
													.setImageResource(R.drawable.favor_r);
											mPraiseImg
													.setImageResource(R.drawable.favor_sr);
											mPraiseTv
													.setTextColor(getResources()
															.getColor(
																	R.color.color_red_tv));
											int no = Integer.valueOf(
													detailData.getPraiseNumber())
													.intValue() + 1;

											detailData.setPraiseNumber(no + "");
											mPraisebTv.setText(no + "");
											mPraiseTv.setText(no + "");
										}
									} else {
										// A non-success result shows the server's message and
										// leaves the favourite state unchanged.
										Utils.toast(mContext,
												response.getMsg());
									}
								} else {
									Utils.toast(mContext,
											response.getMsg());
								}
							} catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							stopProgressDialog();
							stopTime();
							// Network errors show the converted error text as a toast.
							MyVolleyError aMyVolleyError = new MyVolleyError();
							Utils.toast(mContext,
									aMyVolleyError.getError(error));
						}
					});
			mActivityBaseBeanRequestPraise
					.setTag(TAG_ACTIVITYEREQUESTPRAISE);
			mVolleyQueue.add(mActivityBaseBeanRequestPraise);
		}
	}
	
	/**
	 * 分享回调
	 * */
	private void getShare() {
		// tag 3 makes a timeout cancel only this share notification.
		tag = 3;

		startProgressDialog("正在请求");
		startTime();
		Class<ActivityPraiseBaseBean> beanClass = ActivityPraiseBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mActivityBaseBeanRequestShare = new GsonPostRequest<ActivityPraiseBaseBean>(
				"http://shop.example/api_v2/index.php/share_notify_url", beanClass,
				stub.getShareNotify(Utils.getUid(mContext), id),
				new Response.Listener<ActivityPraiseBaseBean>() {
					@Override
					public void onResponse(ActivityPraiseBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")) {
								// A successful notification is silent; only a failed result shows
								// the server message.
								if (!response.getResult().equals("1")) {
									Utils.toast(mContext, response.getMsg());
								}
							} else {
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						stopTime();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext, aMyVolleyError.getError(error));
					}
				});
		mActivityBaseBeanRequestShare.setTag(TAG_ACTIVITYEREQUESTSHARE);
		mVolleyQueue.add(mActivityBaseBeanRequestShare);
	}

	@Override
	public void onTimeFinsh() {
		// The timeout message is set in every case, but the retry panel that displays it is shown
		// only when the detail load (tag 1) timed out.
		resultTv.setText("网络连接超时，请再试一次！");
		// Cancels the tagged request that matches the last started timed action; the comment
		// request has no timer and is never cancelled here.
		if (tag == 1) {
			scView.setVisibility(View.GONE);
			againView.setVisibility(View.VISIBLE);
			if (mVolleyQueue != null) {
				mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUEST);
			}
		}  else if (tag == 2) {
			if (mVolleyQueue != null) {
				mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUESTPRAISE);
			}
		}else if (tag == 3) {
			if (mVolleyQueue != null) {
				mVolleyQueue.cancelAll(TAG_ACTIVITYEREQUESTSHARE);
			}
		} else if (tag == 4) {
			if (mVolleyQueue != null) {
				mVolleyQueue.cancelAll(TAG_RENZHENG);
			}
		}
	}

	/**
	 * 检查认证状态
	 * */
	private void getRenZhengState() {
		// tag 4 makes a timeout cancel the credit-status request.
		tag = 4;
		startProgressDialog("加载中");
		startTime();
		NetWorkStub stub = new NetWorkBuilder();
		// A GET request whose URL comes from the stub for the current user; no request body is
		// sent.
		mRenzhengStateBaseBeanRequest = new GsonGetRequest<RenzhengStateBaseBean>(
				stub.getRenzhengStateBuilder(Utils.getUid(mContext)),
				RenzhengStateBaseBean.class, null,
				new Response.Listener<RenzhengStateBaseBean>() {
					@Override
					public void onResponse(RenzhengStateBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									if (response.getData().getCredit_status() != null
											&& !response.getData()
													.getCredit_status()
													.equals("")) {
										// The credit status is stored through Utils before the
										// screen reacts to it.
										Utils.saveRenzheng(mContext, Integer
												.parseInt(response.getData()
														.getCredit_status()));
										switch (Integer.parseInt(response
												.getData().getCredit_status())) {
										// Status 0 or 2 sends the user to the first verification
										// step; 1 shows an under-review dialog; 3 opens the
										// installment popup; any other value does nothing.
										case 0:
										case 2:
											Intent intent = new Intent();
											intent.setClass(mContext,
													RegistVerifyStep1Activity.class);
											startActivity(intent);
											break;
										case 1:
											showRenzhengDilog("提示", "确定",
													"信用账户正在审核中，请耐心等待！");
											break;
										case 3:
											ll_popup.startAnimation(AnimationUtils
													.loadAnimation(mContext,
															R.anim.activity_translate_in));
											pop.showAtLocation(parentView,
													Gravity.BOTTOM, 0, 0);
											break;
										default:
											break;
										}
									}
								} else {
									Utils.showToast(mContext, response.getMsg());
								}
							} else {
								Utils.showToast(mContext, response.getMsg());
							}
						} catch (Exception e) {
							// Parse failures, such as a non-numeric status, end in a generic retry
							// toast.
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
		mRenzhengStateBaseBeanRequest.setTag(TAG_RENZHENG);
		mVolleyQueue.add(mRenzhengStateBaseBeanRequest);
	}

	/**
	 * 认证提示
	 * */
	private void showRenzhengDilog(String title, String buttontv,
			String message) {
		// A single-button dialog whose button just closes it.
		mDialogFactory.createDialogSingleButtn(title, message, buttontv);
		mDialogFactory.singleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogFactory.closeDialog();
			}
		});
	}

	/**
	 * Confirms each JavaScript alert at once and returns true, so pages in these WebViews never
	 * block on an alert dialog.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			return true;
		}
	}

	/**
	 * 评论内容获取
	 */
	private void inintDataComment() {
		// The comment request changes neither tag nor timer, so a timeout never cancels it.
		Class<ActivityGoodsDetailCommentBaseBean> beanClass = ActivityGoodsDetailCommentBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		// Asks for page 1 of the product's comments for the current user.
		mActivityGoodsDetailCommentBaseBeanRequest = new GsonPostRequest<ActivityGoodsDetailCommentBaseBean>(
				"http://shop.example/api_v2/index.php/chosen_product_comment", beanClass,
				stub.getCommentList(Utils.getUid(mContext), id, 1+""),
				new Response.Listener<ActivityGoodsDetailCommentBaseBean>() {
					@Override
					public void onResponse(
							ActivityGoodsDetailCommentBaseBean response) {
						// Closes the progress dialog that inintData opened, since both loads start
						// together.
						stopProgressDialog();
						try {
							if (response.getResult() != null	&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									// A non-empty list is shown; an empty list hides the comment
									// area; other results and network errors leave it as it was.
									if(response.getData().size() > 0){
										mActivityGoodsCommentList = response.getData();
										mCommentLLay.setVisibility(View.VISIBLE);
										initLinearLayoutListView();
									}else{
										mCommentLLay.setVisibility(View.GONE);
									}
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
		mActivityGoodsDetailCommentBaseBeanRequest
				.setTag(TAG_ACTIVITYEREQUESTCOMMENT);
		mVolleyQueue.add(mActivityGoodsDetailCommentBaseBeanRequest);
	}

	/**
	 * Wheel adapter over a string list; items use wheelview_item with their text in tempValue.
	 */
	private class CalendarTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected CalendarTextAdapter(Context context,
				ArrayList<String> list, int currentItem, int maxsize, int minsize) {
			super(context, R.layout.wheelview_item, 0, currentItem,
					maxsize, minsize);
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
			// An index past the end is clamped to the last entry instead of throwing.
			if (list != null && index >= list.size()) {
				index = list.size() - 1;
			}
			return list.get(index) + "";
		}
	}
	
	/**
	 * Plain substring test; src must be non-null.
	 */
	public static boolean containsString(String src, String dest){
		boolean flag = false;
		if(src.contains(dest)){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Fixed share texts and image; only the product name appended in showShare varies.
	 */
	private static String shareTitle = "摸神灯";
	private static String shareTitleUrl = "http://demo.example/api_v2/index.php/share_url";
	private static String shareContent = "您的好友向你推荐摸神灯的商品：";
	private static String shareImageUrl = "http://images.example/1.png";
	private static String shareUrl = "http://demo.example/api_v2/index.php/share_url";
	/**
	 * Set to this activity in onCreate; the popups, dialogs and requests use it as their context.
	 */
	private Context mContext;

	/**
	 * Static, but the context must be this activity, because it is cast to reach detailData and to
	 * call getShare.
	 */
	public static void showShare(final Context context, String platformToShare,
			boolean showContentEdit) {
		OnekeyShare oks = new OnekeyShare();
		// With content editing off, the share runs silently, without the edit page.
		oks.setSilent(!showContentEdit);
		// 指定分享的平台，如果为空，还是会调用九宫格的平台列表界面
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		// 设置分享主题
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 在编辑页面显示为Dialog模式
		oks.setDialogMode();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(shareTitle);
		oks.setTitleUrl(shareTitleUrl);
		// Share text is the fixed intro followed by the current product name.
		oks.setText(shareContent + ((ActivityGoodDetailActivity) context).detailData.getGoodName());
		oks.setImageUrl(shareImageUrl);
		oks.setUrl(shareUrl);
		oks.setComment("分享");
		oks.setSite("摸神灯");
		oks.setSiteUrl(shareUrl);
		oks.setVenueName("摸神灯");
		oks.setShareFromQQAuthSupport(false);
		// Success shows a toast and notifies the server through getShare; errors and cancellations
		// are ignored.
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				Utils.showToast(context, "分享成功");
				((ActivityGoodDetailActivity)context).getShare();
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});

		// Opens the share UI; the callback above runs once the chosen platform reports back.
		oks.show(context);
	}

}
