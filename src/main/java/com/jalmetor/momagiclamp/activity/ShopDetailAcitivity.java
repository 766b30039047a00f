/*
 * Shows a product page: an auto-advancing image banner, price and title fields, a grid of up to
 * nine buyer photos, two web views and a paged comment list switched by three tabs, plus popups
 * for choosing specs and buying. All network work goes through one shared Volley queue, and every
 * request carries requestTag so onNetworkError and onDestroy can cancel them all at once. The
 * loadingCollection flag records whether the latest request was the product-detail load; on
 * failure it decides between the full error panel and a toast. onCreate must build every view
 * before onResume sends the detail requests, whose callback objects are handed this activity. The
 * render methods (refreshBanner, updatePhotoRows, renderProductTags) read list fields that this
 * class itself only creates empty.
 */
package com.jalmetor.momagiclamp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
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
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.adapter.CommentAdapter;
import com.jalmetor.momagiclamp.bean.ApiResponse;
import com.jalmetor.momagiclamp.bean.CommentItem;
import com.jalmetor.momagiclamp.bean.ProductDetailResponse;
import com.jalmetor.momagiclamp.bean.ShopDetailResponse;
import com.jalmetor.momagiclamp.bean.ShopInfo;
import com.jalmetor.momagiclamp.bean.ShopPageResponse;
import com.jalmetor.momagiclamp.bean.SkuItem;
import com.jalmetor.momagiclamp.bean.SkuOption;
import com.jalmetor.momagiclamp.bean.SpecItem;
import com.jalmetor.momagiclamp.net.ApiService;
import com.jalmetor.momagiclamp.net.ApiServiceImpl;
import com.jalmetor.momagiclamp.net.GsonRequest;
import com.jalmetor.momagiclamp.net.JsonRequest;
import com.jalmetor.momagiclamp.net.RequestManager;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.view.CircleImageView;
import com.jalmetor.momagiclamp.view.ImageDisplayer;
import com.jalmetor.momagiclamp.view.LoadingDialog;
import com.jalmetor.momagiclamp.view.PullDownListener;
import com.jalmetor.momagiclamp.view.PullDownView;
import com.jalmetor.momagiclamp.view.ScrollViewContainer;
import com.jalmetor.momagiclamp.view.ScrollViewContainerListener;
import com.jalmetor.momagiclamp.wheel.widget.views.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * JavaScript is turned on for both web views in initMainViews, hence the lint suppression. The
 * class is its own click, network-error, pull-down and scroll-container listener, so those
 * callbacks below are driven by the views wired up in initMainViews.
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class ShopDetailAcitivity extends BaseActivity 
		implements OnClickListener,NetworkErrorListener ,PullDownListener,
		ScrollViewContainerListener{

	// Shared tag on every request this activity sends; cancelAll(requestTag) in onNetworkError and
	// onDestroy depends on each new request calling setTag with it.
	private final String requestTag = "SHOPDETAILREQUEST";

	// 网页和评论块
	ScrollViewContainer scrollContainer;
	// Product-detail page, shown only while tabIndex is 1.
	WebView productWebView;
	// Second page, shown only while tabIndex is 2.
	WebView commentWebView;
	// Inflated by hand in onCreate rather than through a layout id, so the spec popups have a
	// parent view to anchor showAtLocation to.
	View rootView; // 根布局

	// 分享控件
	View shareRow;
	TextView shareCountView;
	CircleImageView shopAvatar;
	private ImageView photo1;
	private ImageView photo2;
	private ImageView photo3;
	private ImageView photo4;
	private ImageView photo5;
	private ImageView photo6;
	private ImageView photo7;
	private ImageView photo8;
	// The nine photo views form a three-by-three grid in reading order: photo1 to photo3 sit in
	// rowBox1, photo4 to photo6 in rowBox2 and photo7 to photo9 in rowBox3.
	private ImageView photo9;
	
	private LinearLayout photoBox1;
	private LinearLayout photoBox2;
	private LinearLayout photoBox3;
	private LinearLayout photoBox4;
	private LinearLayout photoBox5;
	private LinearLayout photoBox6;
	private LinearLayout photoBox7;
	private LinearLayout photoBox8;
	// Wrapper boxes paired one-to-one with photo1 to photo9; updatePhotoRows always gives a box
	// the same visibility as its photo.
	private LinearLayout photoBox9;

	private LinearLayout rowBox1;
	private LinearLayout rowBox2;
	private LinearLayout rowBox3;

	TextView buyerNameView;
	TextView buyerScoreView;
	TextView buyerTimeView;
	TextView buyerCommentView;

	LoadingDialog loadingDialog; // 对话框

	private RequestQueue requestQueue; // 网络请求队列
	private JsonRequest<ShopDetailResponse> productRequest;
	private JsonRequest<ShopPageResponse> shopRequest;
	private GsonRequest<ApiResponse> submitRequest;
	private JsonRequest<ProductDetailResponse> collectionRequest;
	// True only after loadProductDetail; every other request path resets it to false, so
	// onNetworkError knows whether the page-level load failed.
	private boolean loadingCollection = false;

	// Read by the buy button for the name extras; it must be non-null before that button is
	// tapped.
	ShopInfo shopInfo;

	View errorPanel; // 错误信息界面
	TextView errorMessageView; // 错误信息
	private Button retryButton; // 重试按钮
	Context context;

	ImageView collectButton;
	private TextView submitView;
	private ImageView favoriteButton;
	TextView priceView;
	TextView originalPriceView;
	TextView titleView;
	TextView subtitleView;
	TextView reviewCountView;
	TextView freeShippingView;
	TextView guaranteeView;

	View infoDivider;
	View detailDivider;
	private LinearLayout bottomBar;
	private View tabProductView;
	private View tabCommentView;
	private View tabDetailView;
	private TextView tabProductText;
	private TextView tabCommentText;
	private TextView tabDetailText;
	private View tabProductIndicator;
	private View tabCommentIndicator;
	private View tabDetailIndicator;

	Button buyNowButton;
	private Button addToCartButton;
	TextView stockView;

	// 大轮播控件
	ViewPager imagePager;
	List<ImageView> bannerImages; // 展示的图片控件
	List<View> bannerDots; // 指示点集合
	private LinearLayout bannerContainer;
	private RelativeLayout bannerLayout; // 轮播图片布局
	private ScheduledExecutorService bannerScheduler; // 定时器
	private BannerPagerAdapter bannerAdapter; // 轮播图适配器
	// One URL per banner page; createBannerViews makes one ImageView and shows one dot per entry,
	// so it must hold at most six URLs.
	ArrayList<String> bannerUrls = new ArrayList<String>();
	// Kept as a package field so the banner task and page-change listener created with this
	// activity can share the current page.
	int bannerIndex = 0;

	PullDownView pullDownView;
	private ListView pullDownListView;

	ArrayList<CommentItem> commentList;
	CommentAdapter commentAdapter;
	// One-based page of the comment list, sent as a string; reset to 1 by loadComments and
	// onRefresh and bumped by onLoadMore.
	private int pageNumber = 1;
	int pageSize = 10;

	private DisplayMetrics displayMetrics; // 设备宽度
	// Captured once in initMainViews and used for the banner height and the photo cell size, so it
	// must be set before initShareRow runs.
	private int screenWidth; // 设备宽度

	// Buyer photo URLs for the grid and for the full-screen viewer; only the first nine are ever
	// laid out.
	ArrayList<String> imageUrls = new ArrayList<String>();
	LinearLayout productContainer;
	private View productsSection;
	
	TextView popupNameView;
	TextView popupPriceView;
	TextView popupStockView;
	TextView popupDescriptionView;
	TextView popupSubtitleView;
	TextView popupQuantityView;
	
	int sortOrder = 0;
	int stockCount = 0;
	int maxQuantity = 0;
	int minQuantity = 0;
	String shopId = "";
	// Multiplied by 1000 in startCountDown, so this holds seconds.
	long countDownMillis = 0;
	String pendingText = "";
	// Spec groups of the product: its size (expected 1 to 3) decides how many selected spec
	// strings the buy button must match, and each entry becomes one tag row in renderProductTags.
	ArrayList<SkuOption> skuList = new ArrayList<SkuOption>();
	ProductTagAdapter productTagAdapter;
	PopupWindow detailPopup = null;
	// The handler is built with a reference to this activity, which the HandlerLeak lint check
	// flags.
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new ShopDetailHandler(this);
	ImageView popupProductImage;
	LinearLayout popupContainer;
	
	private ImageView popupCloseButton;
	private Button popupCartButton;
	private Button popupBuyButton;
	private View popupBuyRow;
	private View popupCartRow;
	 
	String selectedSpecA = "";
	String selectedSpecB = "";
	// Current choice in each spec group, matched as substrings against SkuItem spec text when the
	// buy button builds the product model.
	String selectedSpecC = "";
	
    private ImageView photo8Unused;
    
    String shareText ="";

    
    // The "detail" tab (3) shows the paged comment list, while the "comment" tab (2) shows
    // commentWebView.
    private int tabIndex = 1;  //product tab = 1, comment tab = 2,detail tab = 3;
    
    
    // 规格选项popup
    private WheelView colorWheel;
    private TextView colorConfirmButton;
    private TextView colorCancelButton;
    // Text sizes applied by updateSpecTextSize: the selected wheel entry is drawn at 24 and every
    // other entry at 14.
    private int selectedTextSize = 24; // 选中规格文本大小
	private int normalTextSize = 14; // 未选中规格文本大小
	SpecWheelAdapter colorAdapter;
	TextView colorPriceView;
    PopupWindow colorPopup = null;
    private ArrayList<String> colorList = new ColorArrayList(this);
    String currentColor = "";
    String confirmedColor;
    String pendingColor = "";
    String lastSelection;

    PopupWindow sizePopup = null;
    private WheelView sizeWheel;
    private TextView sizeConfirmButton;
    private TextView sizeCancelButton;
    ArrayList<String> sizeList = new ArrayList<String>();
   	String currentSize = "";
   	String confirmedSize;
   	SpecWheelAdapter sizeAdapter;
	ArrayList<SpecItem> specList = new ArrayList<SpecItem>();
    // Purchasable variants; the first one whose spec text contains every selected spec is sent to
    // payment as the product model.
    ArrayList<SkuItem> skuItems = new ArrayList<SkuItem>();
    
    String priceText = "";
    String installmentText = "";
    
	// Creates the timer only once and then restarts the same instance; for example countDownMillis
	// = 90 gives a 90000 ms countdown ticking every 1000 ms. To start one with a new duration,
	// call cancelCountDown first so the next call builds a fresh timer.
	final void startCountDown() { 
		if (countDownTimer == null){
			countDownTimer = new ShopCountDownTimer(this,countDownMillis * 1000, 1000);
		} 
		countDownTimer.start();
	}
 
	private ShopCountDownTimer countDownTimer;

	// Nulls the field after cancelling so a later startCountDown builds a new timer with the
	// current countDownMillis instead of restarting the old one.
	final void cancelCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	// User-triggered load of the shop detail, sent from the cart button. It shows the loading
	// dialog and starts the request timer before queueing, and it replaces productRequest, so only
	// the newest request is reachable through the field.
	private void loadShopDetail() {
		showLoading("加载中");
		startRequestTimer();
		ApiService apiService = new ApiServiceImpl();
		productRequest = new JsonRequest<ShopDetailResponse>(
				apiService.getShopDetail(CommonUtils.getUserId(context)),
				ShopDetailResponse.class, null,
				new ProductDetailSuccessListener(this), new ProductDetailErrorListener(this));
		productRequest.setTag(requestTag);
		requestQueue.add(productRequest);
	}

	// Same request as loadShopDetail, but silent: no dialog or timer, and it uses the refresh
	// listener pair. onResume calls it each time the screen returns.
	private void refreshShopDetail() {
		ApiService apiService = new ApiServiceImpl();
		productRequest = new JsonRequest<ShopDetailResponse>(
				apiService.getShopDetail(CommonUtils.getUserId(context)),
				ShopDetailResponse.class, null,
				new RefreshShopDetailSuccessListener(this), new RefreshShopDetailErrorListener(this));
		productRequest.setTag(requestTag);
		requestQueue.add(productRequest);
	}

	// The dialog's setMessages takes the second message before the title, so the arguments are
	// reordered here; the confirm listener is re-attached on every call.
	final void showConfirmDialog(String firstMessage, String title,
			String secondMessage) {
		loadingDialog.setMessages(firstMessage, secondMessage, title);
		loadingDialog.confirmButton
				.setOnClickListener(new ConfirmDialogClickListener(this));
	}

	// Plain substring test. An empty search string matches any source, so an unselected spec
	// (still "") never filters a SKU out; source must be non-null.
	public static boolean containsText(String source, String searchString) {
		return source.contains(searchString);
	}
	
	// Hides the panel until a failed product-detail load shows it; the retry listener is handed
	// this activity.
	private void initErrorPanel() {

		errorPanel = findViewById(R.id.error_panel);
		errorPanel.setVisibility(View.GONE);

		errorMessageView = (TextView) findViewById(R.id.error_message_view);

		retryButton = (Button) findViewById(R.id.retry_button);
		retryButton.setOnClickListener(new RetryClickListener(this));
	}

	// getColor(int) on Resources is deprecated on newer platforms, hence the suppression.
	@SuppressWarnings("deprecation")
	private void initMainViews() {

		displayMetrics = new DisplayMetrics(); 
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		 
		scrollContainer = (ScrollViewContainer) findViewById(R.id.scroll_content_container);
		scrollContainer.setScrollViewContainerListener(this);
		detailDivider = findViewById(R.id.detail_dividerview);
		detailDivider.setVisibility(View.GONE);
		
        bannerContainer = (LinearLayout) findViewById(R.id.svp_container_dots);
        
		bannerLayout = (RelativeLayout) findViewById(R.id.image_pager_layout);
	 
		// Banner height is a fixed fraction of the width; for a 1080 px wide screen, 1080 ×
		// 0.78409091 = 846.8, truncated to 846 px. refreshBanner requests images at the same size.
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (screenWidth * 0.78409091));
		bannerLayout.setLayoutParams(params);
		 
		collectButton = (ImageView) findViewById(R.id.collect_button);
		collectButton.setOnClickListener(this);

		priceView = (TextView) findViewById(R.id.price_view);

		titleView = (TextView) findViewById(R.id.title_view);

		subtitleView = (TextView) findViewById(R.id.subtitle_view);

		infoDivider = (View) findViewById(R.id.productinfo_divider);
		infoDivider.setVisibility(View.GONE);

		originalPriceView = (TextView) findViewById(R.id.original_price_view);

		reviewCountView = (TextView) findViewById(R.id.reviewcount_view);

		freeShippingView = (TextView) findViewById(R.id.freeshipping_view);

		guaranteeView = (TextView) findViewById(R.id.guarantee_view);

		favoriteButton = (ImageView) findViewById(R.id.favorite_button);
		favoriteButton.setOnClickListener(new FavoriteClickListener(this));

		submitView = (TextView) findViewById(R.id.submit_text);
		submitView.setOnClickListener(new SubmitClickListener(this));

		bottomBar = (LinearLayout) findViewById(R.id.buttom_bar);
		bottomBar.setVisibility(View.GONE);

		tabProductView = findViewById(R.id.tab_product_layout);
		tabProductView.setOnClickListener(this);

		tabCommentView = findViewById(R.id.tab_comment_layout);
		tabCommentView.setOnClickListener(this);

		tabDetailView = findViewById(R.id.tab_detail_layout);
		tabDetailView.setOnClickListener(this);

		tabProductText = (TextView) findViewById(R.id.tab_product_view);

		tabCommentText = (TextView) findViewById(R.id.tab_comment_view);

		tabDetailText = (TextView) findViewById(R.id.tab_detail_view);

		tabProductIndicator = findViewById(R.id.tab_product_indicator);

		tabCommentIndicator = findViewById(R.id.tab_comment_indicator);

		tabDetailIndicator = findViewById(R.id.tab_detail_indicator);

		stockView = (TextView) findViewById(R.id.stock_view);

		// Must run after screenWidth is set, since the photo rows are sized from it.
		initShareRow(); // initialize share screen
		
		buyNowButton = (Button) findViewById(R.id.buy_button);
		buyNowButton.setOnClickListener(this);
 
		addToCartButton = (Button) findViewById(R.id.cart_button);
		addToCartButton.setOnClickListener(this);

		pullDownView = (PullDownView) findViewById(R.id.pull_comment_view);
		pullDownView.setVisibility(View.GONE);
        
		pullDownView.setOnPullDownListener(this);
		pullDownListView = pullDownView.getListView();
		// The header is shown here, while the footer is shown and then hidden right away, so it
		// starts hidden.
		pullDownView.showHeader();
		
		pullDownListView.setDividerHeight(0);
		pullDownListView.setVerticalScrollBarEnabled(false);
		commentList = new ArrayList<CommentItem>();
		// The adapter keeps the same commentList instance, so code that fills or clears that list
		// must notify the adapter rather than replace the list.
		commentAdapter = new CommentAdapter(context, commentList);

		pullDownListView.setAdapter(commentAdapter);

		pullDownView.showFooter();
		pullDownView.hideFooter();
		pullDownView.setLoadMoreEnabled(true, 1);

		// 商品标签容器
		productContainer = (LinearLayout) findViewById(R.id.products_container);
		productsSection = findViewById(R.id.products_section);
		productsSection.setVisibility(View.GONE);
		
		productWebView = (WebView) findViewById(R.id.taobao_detail);
		productWebView.getSettings().setJavaScriptEnabled(true); // 允许js代码
		productWebView.setWebChromeClient(new DetailWebChromeClient(this));
		// Initial zoom of 39 percent for the fetched page.
		productWebView.setInitialScale(39);
        // bindWebViewClients, called a few lines below, replaces this client and the comment
        // view's client with DetailWebViewClient instances, so those are the ones in effect.
        productWebView.setWebViewClient(new ProductWebViewClient(this));
		
		commentWebView = (WebView) findViewById(R.id.comment_detail);
		commentWebView.getSettings().setJavaScriptEnabled(true);
		commentWebView.setWebChromeClient(new DetailWebChromeClient(this));
		commentWebView.setInitialScale(39);
		commentWebView.setWebViewClient(new CommentWebViewClient(this));
		
		bindWebViewClients();
		
		// With tabIndex still 1 this makes scrollContainer visible; the next line hides it again
		// until data arrives.
		updateTabs();
		scrollContainer.setVisibility(View.GONE);
		
		// Built once here and reused, with its contents filled later. Being neither focusable nor
		// outside-touchable, it is not dismissed by touches outside its content.
		detailPopup = new PopupWindow(context);
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View detailView = inflater.inflate(
				R.layout.popup_buy_layout, null);
		 
		detailPopup.setWidth(LayoutParams.MATCH_PARENT);
		detailPopup.setHeight(LayoutParams.MATCH_PARENT);
		detailPopup.setBackgroundDrawable(new BitmapDrawable());
		detailPopup.setFocusable(false);
		detailPopup.setOutsideTouchable(false);
		detailPopup.setContentView(detailView);

		popupContainer = (LinearLayout) detailView.findViewById(R.id.popup_container);
		popupCloseButton = (ImageView) detailView.findViewById(R.id.close_button);
		popupCloseButton.setOnClickListener(new PopupCloseClickListener(this));
		
		popupProductImage = (ImageView) detailView.findViewById(R.id.product_image_popup);
		popupNameView = (TextView) detailView.findViewById(R.id.product_name_view);
		popupPriceView =(TextView) detailView.findViewById(R.id.product_price_view);
		popupStockView = (TextView) detailView.findViewById(R.id.product_stock_view);
		popupDescriptionView = (TextView) detailView.findViewById(R.id.product_desc_view);
		popupSubtitleView = (TextView) detailView.findViewById(R.id.stock_view);
		popupQuantityView = (TextView) detailView.findViewById(R.id.quantity_view);
		
		popupBuyRow = detailView.findViewById(R.id.buy_layout);
		popupBuyRow.setOnClickListener(new PopupBuyRowClickListener(this));
		popupCartRow = detailView.findViewById(R.id.cart_layout);
		popupCartRow.setOnClickListener(new PopupCartRowClickListener(this));
		
        // These ids match the main layout's buy and cart buttons, but they are looked up in the
        // popup view and get their own listeners, so the onClick cases below never see them.
        popupBuyButton = (Button) detailView.findViewById(R.id.buy_button);
        popupBuyButton.setOnClickListener(new PopupBuyButtonClickListener(this));
        
        popupCartButton = (Button) detailView.findViewById(R.id.cart_button);
        popupCartButton.setOnClickListener(new PopupCartButtonClickListener(this));
	}
	 
	
	// Sets up the share block: the photo grid rows and views, the buyer comment fields and an
	// avatar loaded with an empty URL. The block stays hidden until something else makes it
	// visible.
	private void initShareRow(){
		
		shareRow = findViewById(R.id.share_layout);
		shareRow.setVisibility(View.GONE);
		shareRow.setOnClickListener(this);
		
		shareCountView = (TextView)findViewById(R.id.share_count_row);
		shareCountView.setText("同学晒单(0)");
		
		shopAvatar = (CircleImageView)findViewById(R.id.shop_avatar);
		ImageDisplayer displayer = new ImageDisplayer(shopAvatar,
				CommonUtils.dpToPx(context, 40.0F), CommonUtils.dpToPx(context, 40.0F));
        displayImageAware(displayer, "");
		
        buyerNameView = (TextView)findViewById(R.id.buyer_name);
        buyerScoreView = (TextView)findViewById(R.id.buyer_score_view);
        buyerTimeView = (TextView)findViewById(R.id.comment_time);
        buyerCommentView = (TextView)findViewById(R.id.comment_content_view);
		
        rowBox1 =(LinearLayout)findViewById(R.id.row_photo_box1);
		LayoutParams params1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,(screenWidth - CommonUtils.dpToPx(context, 40.0F))/3);
		params1.setMargins(CommonUtils.dpToPx(context, 5.0F),  CommonUtils.dpToPx(context, 15.0F),  CommonUtils.dpToPx(context, 5.0F), 0);
		rowBox1.setLayoutParams(params1);
		
		rowBox2 =(LinearLayout)findViewById(R.id.row_photo_box2);
		LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,(screenWidth - CommonUtils.dpToPx(context, 40.0F))/3);
		params2.setMargins(CommonUtils.dpToPx(context, 5.0F),  CommonUtils.dpToPx(context, 15.0F),  CommonUtils.dpToPx(context, 5.0F), 0);
		rowBox2.setLayoutParams(params2);
		
		rowBox3 =(LinearLayout)findViewById(R.id.row_photo_box3);
		LayoutParams params3 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,(screenWidth - CommonUtils.dpToPx(context, 40.0F))/3);
		params3.setMargins(CommonUtils.dpToPx(context, 5.0F),  CommonUtils.dpToPx(context, 15.0F),  CommonUtils.dpToPx(context, 5.0F), 0);
		rowBox3.setLayoutParams(params3);

		
		//图片1
		photo1 = (ImageView)findViewById(R.id.row_photo1);
		photo1.setOnClickListener(this);
		photoBox1 = (LinearLayout)findViewById(R.id.box1);
		//图片2
		photo2 = (ImageView)findViewById(R.id.row_photo2);
		photo2.setOnClickListener(this);
		photoBox2 = (LinearLayout)findViewById(R.id.box2);
		//图片3
		photo3 = (ImageView)findViewById(R.id.row_photo3);
		photo3.setOnClickListener(this);
		photoBox3 = (LinearLayout)findViewById(R.id.box3);
		//图片4
		photo4 = (ImageView)findViewById(R.id.row_photo4);
		photo4.setOnClickListener(this);
		photoBox4 = (LinearLayout)findViewById(R.id.box4);
		//图片5
		photo5 = (ImageView)findViewById(R.id.row_photo5);
		photo5.setOnClickListener(this);
		photoBox5 = (LinearLayout)findViewById(R.id.box5);
		//图片6
		photo6 = (ImageView)findViewById(R.id.row_photo6);
		photo6.setOnClickListener(this);
		photoBox6 = (LinearLayout)findViewById(R.id.box6);
		//图片7
		photo7 = (ImageView)findViewById(R.id.row_photo7);
		photo7.setOnClickListener(this);
		photoBox7 = (LinearLayout)findViewById(R.id.box7);
		//图片8
		photo8 = (ImageView)findViewById(R.id.row_photo8);
		photo8.setOnClickListener(this);
		photoBox8 = (LinearLayout)findViewById(R.id.box8);
		//图片9
		photo9 = (ImageView)findViewById(R.id.row_photo9);
		photo9.setOnClickListener(this);
		photoBox9 = (LinearLayout)findViewById(R.id.box9);
		
		photo8Unused = (ImageView)findViewById(R.id.row_photo8_unused);
		// Placeholder shown while there are no photos; updatePhotoRows hides it as soon as
		// imageUrls has an entry.
		photo8Unused.setVisibility(View.VISIBLE);
	}
	 
	// Shows only as many grid cells as there are URLs and loads each into a square cell of
	// (screenWidth − 40 dp) / 3. Unused cells in a visible row become INVISIBLE, not GONE, so the
	// remaining cells keep their width. Rows after the last used one are GONE. Counts above nine
	// match no case, so only the placeholder changes and the grid keeps its previous state.
	final void updatePhotoRows() {
		if (imageUrls.size() <= 0) {
			photo8Unused.setVisibility(View.VISIBLE);
		} else {
			photo8Unused.setVisibility(View.GONE);
		}

		switch (imageUrls.size()) {
		case 0:
			rowBox1.setVisibility(View.GONE);
			rowBox2.setVisibility(View.GONE);
			rowBox3.setVisibility(View.GONE);
			break;
		// One photo: for example imageUrls of size 1 leaves row 1 visible with photo1 shown and
		// photo2 and photo3 holding their space. Views in rows that are GONE are not touched.
		case 1:
			rowBox1.setVisibility(View.VISIBLE);
			rowBox2.setVisibility(View.GONE);
			rowBox3.setVisibility(View.GONE);
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.INVISIBLE);
			photo3.setVisibility(View.INVISIBLE);
			photoBox1.setVisibility(View.VISIBLE);
			photoBox2.setVisibility(View.INVISIBLE);
			photoBox3.setVisibility(View.INVISIBLE);
			ImageDisplayer displayer1 = new ImageDisplayer(photo1,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer1, imageUrls.get(0));
			break;
		case 2:
			rowBox1.setVisibility(View.VISIBLE);
			rowBox2.setVisibility(View.GONE);
			rowBox3.setVisibility(View.GONE);
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			photo3.setVisibility(View.INVISIBLE);
			photoBox1.setVisibility(View.VISIBLE);
			photoBox2.setVisibility(View.VISIBLE);
			photoBox3.setVisibility(View.INVISIBLE);
			ImageDisplayer displayer = new ImageDisplayer(photo1,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer, imageUrls.get(0));
			ImageDisplayer displayer2 = new ImageDisplayer(photo2,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer2, imageUrls.get(1));
			break;
		case 3:
			rowBox1.setVisibility(View.VISIBLE);
			rowBox2.setVisibility(View.GONE);
			rowBox3.setVisibility(View.GONE);
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			photo3.setVisibility(View.VISIBLE);
			photoBox1.setVisibility(View.VISIBLE);
			photoBox2.setVisibility(View.VISIBLE);
			photoBox3.setVisibility(View.VISIBLE);
			ImageDisplayer displayer3 = new ImageDisplayer(photo1,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer3, imageUrls.get(0));
			ImageDisplayer displayer4 = new ImageDisplayer(photo2,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer4, imageUrls.get(1));
			ImageDisplayer displayer5 = new ImageDisplayer(photo3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer5, imageUrls.get(2));
			break;
		// Four to six photos fill row 1 and part of row 2; row 3 stays GONE.
		case 4:
			rowBox1.setVisibility(View.VISIBLE);
			rowBox2.setVisibility(View.VISIBLE);
			rowBox3.setVisibility(View.GONE);
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			photo3.setVisibility(View.VISIBLE);
			photo4.setVisibility(View.VISIBLE);
			photo5.setVisibility(View.INVISIBLE);
			photo6.setVisibility(View.INVISIBLE);
			photoBox1.setVisibility(View.VISIBLE);
			photoBox2.setVisibility(View.VISIBLE);
			photoBox3.setVisibility(View.VISIBLE);
			photoBox4.setVisibility(View.VISIBLE);
			photoBox5.setVisibility(View.INVISIBLE);
			photoBox6.setVisibility(View.INVISIBLE);
			ImageDisplayer displayer6 = new ImageDisplayer(photo1,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer6, imageUrls.get(0));
			ImageDisplayer displayer7 = new ImageDisplayer(photo2,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer7, imageUrls.get(1));
			ImageDisplayer displayer8 = new ImageDisplayer(photo3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer8, imageUrls.get(2));
			ImageDisplayer displayer9 = new ImageDisplayer(photo4,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer9, imageUrls.get(3));
			break;
		case 5:
			rowBox1.setVisibility(View.VISIBLE);
			rowBox2.setVisibility(View.VISIBLE);
			rowBox3.setVisibility(View.GONE);
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			photo3.setVisibility(View.VISIBLE);
			photo4.setVisibility(View.VISIBLE);
			photo5.setVisibility(View.VISIBLE);
			photo6.setVisibility(View.INVISIBLE);
			photoBox1.setVisibility(View.VISIBLE);
			photoBox2.setVisibility(View.VISIBLE);
			photoBox3.setVisibility(View.VISIBLE);
			photoBox4.setVisibility(View.VISIBLE);
			photoBox5.setVisibility(View.VISIBLE);
			photoBox6.setVisibility(View.INVISIBLE);
			ImageDisplayer displayer10 = new ImageDisplayer(photo1,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer10, imageUrls.get(0));
			ImageDisplayer displayer11 = new ImageDisplayer(photo2,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer11, imageUrls.get(1));
			ImageDisplayer displayer12 = new ImageDisplayer(photo3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer12, imageUrls.get(2));
			ImageDisplayer displayer13 = new ImageDisplayer(photo4,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer13, imageUrls.get(3));
			ImageDisplayer displayer14 = new ImageDisplayer(photo5,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer14, imageUrls.get(4));
			break;
		case 6:
			rowBox1.setVisibility(View.VISIBLE);
			rowBox2.setVisibility(View.VISIBLE);
			rowBox3.setVisibility(View.GONE);
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			photo3.setVisibility(View.VISIBLE);
			photo4.setVisibility(View.VISIBLE);
			photo5.setVisibility(View.VISIBLE);
			photo6.setVisibility(View.VISIBLE);
			photoBox1.setVisibility(View.VISIBLE);
			photoBox2.setVisibility(View.VISIBLE);
			photoBox3.setVisibility(View.VISIBLE);
			photoBox4.setVisibility(View.VISIBLE);
			photoBox5.setVisibility(View.VISIBLE);
			photoBox6.setVisibility(View.VISIBLE);
			ImageDisplayer displayer15 = new ImageDisplayer(photo1,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer15, imageUrls.get(0));
			ImageDisplayer displayer16 = new ImageDisplayer(photo2,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer16, imageUrls.get(1));
			ImageDisplayer displayer17 = new ImageDisplayer(photo3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer17, imageUrls.get(2));
			ImageDisplayer displayer18 = new ImageDisplayer(photo4,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer18, imageUrls.get(3));
			ImageDisplayer displayer19 = new ImageDisplayer(photo5,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer19, imageUrls.get(4));
			ImageDisplayer displayer20 = new ImageDisplayer(photo6,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer20, imageUrls.get(5));
			break;
		// Seven to nine photos use all three rows; with seven, photo8 and photo9 are INVISIBLE.
		case 7:
			rowBox1.setVisibility(View.VISIBLE);
			rowBox2.setVisibility(View.VISIBLE);
			rowBox3.setVisibility(View.VISIBLE);
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			photo3.setVisibility(View.VISIBLE);
			photo4.setVisibility(View.VISIBLE);
			photo5.setVisibility(View.VISIBLE);
			photo6.setVisibility(View.VISIBLE);
			photo7.setVisibility(View.VISIBLE);
			photo8.setVisibility(View.INVISIBLE);
			photo9.setVisibility(View.INVISIBLE);
			photoBox1.setVisibility(View.VISIBLE);
			photoBox2.setVisibility(View.VISIBLE);
			photoBox3.setVisibility(View.VISIBLE);
			photoBox4.setVisibility(View.VISIBLE);
			photoBox5.setVisibility(View.VISIBLE);
			photoBox6.setVisibility(View.VISIBLE);
			photoBox7.setVisibility(View.VISIBLE);
			photoBox8.setVisibility(View.INVISIBLE);
			photoBox9.setVisibility(View.INVISIBLE);
			ImageDisplayer displayer21 = new ImageDisplayer(photo1,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer21, imageUrls.get(0));
			ImageDisplayer displayer22 = new ImageDisplayer(photo2,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer22, imageUrls.get(1));
			ImageDisplayer displayer23 = new ImageDisplayer(photo3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer23, imageUrls.get(2));
			ImageDisplayer displayer24 = new ImageDisplayer(photo4,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer24, imageUrls.get(3));
			ImageDisplayer displayer25 = new ImageDisplayer(photo5,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer25, imageUrls.get(4));
			ImageDisplayer displayer26 = new ImageDisplayer(photo6,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer26, imageUrls.get(5));
			ImageDisplayer displayer27 = new ImageDisplayer(photo7,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer27, imageUrls.get(6));
			break;
		case 8:
			rowBox1.setVisibility(View.VISIBLE);
			rowBox2.setVisibility(View.VISIBLE);
			rowBox3.setVisibility(View.VISIBLE);
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			photo3.setVisibility(View.VISIBLE);
			photo4.setVisibility(View.VISIBLE);
			photo5.setVisibility(View.VISIBLE);
			photo6.setVisibility(View.VISIBLE);
			photo7.setVisibility(View.VISIBLE);
			photo8.setVisibility(View.VISIBLE);
			photo9.setVisibility(View.INVISIBLE);
			photoBox1.setVisibility(View.VISIBLE);
			photoBox2.setVisibility(View.VISIBLE);
			photoBox3.setVisibility(View.VISIBLE);
			photoBox4.setVisibility(View.VISIBLE);
			photoBox5.setVisibility(View.VISIBLE);
			photoBox6.setVisibility(View.VISIBLE);
			photoBox7.setVisibility(View.VISIBLE);
			photoBox8.setVisibility(View.VISIBLE);
			photoBox9.setVisibility(View.INVISIBLE);
			ImageDisplayer displayer28 = new ImageDisplayer(photo1,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer28, imageUrls.get(0));
			ImageDisplayer displayer29 = new ImageDisplayer(photo2,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer29, imageUrls.get(1));
			ImageDisplayer displayer30 = new ImageDisplayer(photo3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer30, imageUrls.get(2));
			ImageDisplayer displayer31 = new ImageDisplayer(photo4,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer31, imageUrls.get(3));
			ImageDisplayer displayer32 = new ImageDisplayer(photo5,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer32, imageUrls.get(4));
			ImageDisplayer displayer33 = new ImageDisplayer(photo6,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer33, imageUrls.get(5));
			ImageDisplayer displayer34 = new ImageDisplayer(photo7,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer34, imageUrls.get(6));
			ImageDisplayer displayer35 = new ImageDisplayer(photo8,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer35, imageUrls.get(7));
			break;
		case 9:
			rowBox1.setVisibility(View.VISIBLE);
			rowBox2.setVisibility(View.VISIBLE);
			rowBox3.setVisibility(View.VISIBLE);
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			photo3.setVisibility(View.VISIBLE);
			photo4.setVisibility(View.VISIBLE);
			photo5.setVisibility(View.VISIBLE);
			photo6.setVisibility(View.VISIBLE);
			photo7.setVisibility(View.VISIBLE);
			photo8.setVisibility(View.VISIBLE);
			photo9.setVisibility(View.VISIBLE);
			photoBox1.setVisibility(View.VISIBLE);
			photoBox2.setVisibility(View.VISIBLE);
			photoBox3.setVisibility(View.VISIBLE);
			photoBox4.setVisibility(View.VISIBLE);
			photoBox5.setVisibility(View.VISIBLE);
			photoBox6.setVisibility(View.VISIBLE);
			photoBox7.setVisibility(View.VISIBLE);
			photoBox8.setVisibility(View.VISIBLE);
			photoBox9.setVisibility(View.VISIBLE);
			ImageDisplayer displayer36 = new ImageDisplayer(photo1,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer36, imageUrls.get(0));
			ImageDisplayer displayer37 = new ImageDisplayer(photo2,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer37, imageUrls.get(1));
			ImageDisplayer displayer38 = new ImageDisplayer(photo3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer38, imageUrls.get(2));
			ImageDisplayer displayer39 = new ImageDisplayer(photo4,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer39, imageUrls.get(3));
			ImageDisplayer displayer40 = new ImageDisplayer(photo5,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer40, imageUrls.get(4));
			ImageDisplayer displayer41 = new ImageDisplayer(photo6,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer41, imageUrls.get(5));
			ImageDisplayer displayer42 = new ImageDisplayer(photo7,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer42, imageUrls.get(6));
			ImageDisplayer displayer43 = new ImageDisplayer(photo8,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer43, imageUrls.get(7));
			ImageDisplayer displayer44 = new ImageDisplayer(photo9,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3,
					(screenWidth - CommonUtils.dpToPx(context, 40.0F)) / 3);
			displayImageAware(displayer44, imageUrls.get(8));
			break;
		}
	}

    // Applies tabIndex: the active tab text turns red with its indicator shown, and the other two
    // turn gray with their indicators gone. It also swaps the content: tab 1 shows productWebView,
    // tab 2 commentWebView, both inside scrollContainer, and tab 3 hides the container and shows
    // the comment list. Any other tabIndex changes nothing.
    private void updateTabs(){

    	switch(tabIndex){
    	case 1://product tab
	    	tabProductText.setTextColor(getResources().getColor(R.color.red));
	        tabProductIndicator.setVisibility(View.VISIBLE);
	        tabCommentText.setTextColor(getResources().getColor(R.color.darker_gray));
	        tabCommentIndicator.setVisibility(View.GONE);
	        tabDetailText.setTextColor(getResources().getColor(R.color.darker_gray));
	        tabDetailIndicator.setVisibility(View.GONE);
	    	
	        scrollContainer.setVisibility(View.VISIBLE);
	        commentWebView.setVisibility(View.GONE);
	        productWebView.setVisibility(View.VISIBLE);
	        pullDownView.setVisibility(View.GONE);
	        break;
    	case 2: //comment tab
	        tabCommentText.setTextColor(getResources().getColor(R.color.red));
	        tabCommentIndicator.setVisibility(View.VISIBLE);
	        tabProductText.setTextColor(getResources().getColor(R.color.darker_gray));
	        tabProductIndicator.setVisibility(View.GONE);
	        tabDetailText.setTextColor(getResources().getColor(R.color.darker_gray));
	        tabDetailIndicator.setVisibility(View.GONE);
	    	commentWebView.setVisibility(View.VISIBLE);
	        productWebView.setVisibility(View.GONE);
	        scrollContainer.setVisibility(View.VISIBLE);
	        pullDownView.setVisibility(View.GONE);
	        break;
    	case 3: //detail tab
	        tabDetailText.setTextColor(getResources().getColor(R.color.red));
	        tabDetailIndicator.setVisibility(View.VISIBLE);
	        tabProductText.setTextColor(getResources().getColor(R.color.darker_gray));
	        tabProductIndicator.setVisibility(View.GONE);
	        tabCommentText.setTextColor(getResources().getColor(R.color.darker_gray));
	        tabCommentIndicator.setVisibility(View.GONE);
	        commentWebView.setVisibility(View.GONE);
	        productWebView.setVisibility(View.GONE);
	        scrollContainer.setVisibility(View.GONE);
	        pullDownView.setVisibility(View.VISIBLE);
	    	// Every switch to tab 3 reloads the comment list from page 1, with the loading dialog.
	    	loadComments();
	    	break;
    	}
    }
    
	// Gives both web views the same client type, each built with this activity; being called after
	// their individual clients are set, it overrides them.
	private void bindWebViewClients() {

		productWebView.setWebViewClient(new DetailWebViewClient(this));
		commentWebView.setWebViewClient(new DetailWebViewClient(this));
	}

	// First-page load of the comment list, tied to shopId. It clears loadingCollection, so a
	// timeout here shows a toast instead of the error panel.
	private void loadComments(){
		
		loadingCollection = false;
		pageNumber = 1;
		showLoading("加载数据中"); // 显示对话框
		startRequestTimer();
		ApiService apiService = new ApiServiceImpl();
		shopRequest = new JsonRequest<ShopPageResponse>( 
				apiService.getShopPage(shopId, Integer.toString(pageNumber)),
				ShopPageResponse.class, null,
				new LoadShopPageSuccessListener(this), new LoadShopPageErrorListener(this));
		shopRequest.setTag(requestTag);
		requestQueue.add(shopRequest);
	
	}
	
	// The only request that sets loadingCollection, so its network failure hides the comment list
	// and shows the error panel with a retry button. onResume calls it on every resume, after
	// first hiding any earlier error.
	final void loadProductDetail() {

		loadingCollection = true;
		errorPanel.setVisibility(View.GONE);
		showLoading("加载数据中"); // 显示对话框
		startRequestTimer();
		ApiService apiService = new ApiServiceImpl();
		collectionRequest = new JsonRequest<ProductDetailResponse>(
				apiService.getProductDetail(CommonUtils.getUserId(context), shopId),
				ProductDetailResponse.class, null,
				new CollectProductDetailSuccessListener(this),
				new CollectProductDetailErrorListener(this));
		collectionRequest.setTag(requestTag);
		requestQueue.add(collectionRequest);
	}
	
	// Rebuilds the spec tag rows from skuList with a fresh adapter, one view per entry, in list
	// order. Old rows are removed only when the list has entries; when it is empty the section is
	// just hidden and its old children remain inside it.
	final void renderProductTags() {

		productTagAdapter = new ProductTagAdapter(this, context, skuList);

		if (skuList.size() <= 0) {
			productsSection.setVisibility(View.GONE);
		} else {
			productContainer.removeAllViews();
			productsSection.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < skuList.size(); i++) {
			View view = productTagAdapter.getView(i);
			productContainer.addView(view);
		}
	}
	
    /* 轮播图 */
	final void refreshBanner() {
		initBanner(); // 初始化轮播图片
		for (int i = 0; i < bannerImages.size(); i++) {
			ImageView image = bannerImages.get(i);
			image.setScaleType(ScaleType.CENTER_CROP);
			ImageDisplayer displayer = new ImageDisplayer(bannerImages.get(i),
					screenWidth,
					(int) (screenWidth * 0.78409091));
			displayBannerImage(displayer, bannerUrls.get(i));
		}

		if (bannerScheduler == null) {
			bannerScheduler = Executors.newSingleThreadScheduledExecutor();
			bannerScheduler.scheduleAtFixedRate(new BannerAutoScrollTask(this),
					1, 4, TimeUnit.SECONDS); // 1秒后开始执行任务，执行间隔时间为4秒
		}
		// The adapter is created only on the first call, so later calls rely on this notification
		// for the pager to pick up the rebuilt bannerImages list.
		bannerAdapter.notifyDataSetChanged();
	}

	// View creation must come first: setupBannerPager needs imagePager, which createBannerViews
	// looks up.
	private void initBanner() {
		createBannerViews(); // 加载展示图片
		setupBannerPager(); // 设置适配器
	}

	// Creates a new ImageView list on every call and shows one dot per URL. Dots are only ever
	// made visible here, so after a refresh with fewer URLs the extra dots from an earlier, longer
	// list stay visible.
	private void createBannerViews() {

		bannerImages = new ArrayList<ImageView>();
		for (int i = 0; i < bannerUrls.size(); i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ScaleType.CENTER_CROP);
			bannerImages.add(image);
		}
		bannerDots = new ArrayList<View>();
		bannerDots.add(bannerContainer
				.findViewById(R.id.imageslider_container_dot1));
		bannerDots.add(bannerContainer
				.findViewById(R.id.imageslider_container_dot2));
		bannerDots.add(bannerContainer
				.findViewById(R.id.imageslider_container_dot3));
		bannerDots.add(bannerContainer
				.findViewById(R.id.imageslider_container_dot4));
		bannerDots.add(bannerContainer
				.findViewById(R.id.imageslider_container_dot5));
		bannerDots.add(bannerContainer
				.findViewById(R.id.imageslider_container_dot6));
		for (int i = 0; i < bannerUrls.size(); i++) {
			View view = bannerDots.get(i);
			view.setVisibility(View.VISIBLE);
		}

		if (imagePager == null) {
			imagePager = (ViewPager) bannerLayout
					.findViewById(R.id.image_pager);
		}

	}

	// The adapter and page-change listener are attached only once; later rebuilds update the data
	// through notifyDataSetChanged in refreshBanner.
	private void setupBannerPager() {

		if (bannerAdapter == null) {
			bannerAdapter = new BannerPagerAdapter(this); //轮播图适配器
			bannerAdapter.notifyDataSetChanged();
			imagePager.setAdapter(bannerAdapter); //轮播图控件添加适配器
			imagePager.setOnPageChangeListener(new BannerPageChangeListener(this));  //轮播图控件添加改变事件的监听
		}
	}
	
	// Posts the collect-product form for the current user and shopId with the loading dialog. It
	// clears loadingCollection, so a timeout shows a toast instead of the error panel.
	private void submitCollection(){
		
		loadingCollection = false;
		showLoading("提交");
		startRequestTimer();
		String requestUrl = "http://www.shop.example/api/index.php/product_collection";
		ApiService apiService = new ApiServiceImpl();
		submitRequest = new GsonRequest<ApiResponse>(requestUrl,
				ApiResponse.class,
				apiService.collectProduct(CommonUtils.getUserId(context), shopId),
				new CollectSuccessListener(this), new CollectErrorListener(this));
		submitRequest.setTag(requestTag); // 设置tag，用于取消请求
		requestQueue.add(submitRequest); // 发送请求
	}
	
	// Called for a timed-out request. The page-level detail load (loadingCollection true) replaces
	// the comment list with the error panel, while any other request only shows a toast. In both
	// cases every request with requestTag is cancelled, including ones still pending.
	@Override
	public void onNetworkError() {

		if (loadingCollection) {
			pullDownView.setVisibility(View.GONE); // 隐藏拖拽界面
			errorMessageView.setText("网络连接超时，请再试一次！");
			errorPanel.setVisibility(View.VISIBLE);
		} else {
			CommonUtils.showToast(context, "网络连接超时，请再试一次！");
		}
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
	}
	
	// Marks the selected wheel entry by size, comparing each item view's text to optionText. For
	// example, with options "A", "B", "C" and optionText "B", only B becomes 24 and the others 14.
	// Duplicated texts are all enlarged, and each item view must be a TextView.
	public void updateSpecTextSize(String optionText, SpecWheelAdapter optionAdapter){
		
		ArrayList<View> optionViews = optionAdapter.getItemViews();
		int count = optionViews.size();
		for (int i = 0; i < count; i++) {
			TextView optionText1 = (TextView) optionViews.get(i);
            if (optionText.equals(optionText1.getText().toString())){
                optionText1.setTextSize(selectedTextSize);
            }else{
                 optionText1.setTextSize(normalTextSize);
            }
		}
	}
 
	// Pull-to-refresh: goes back to page 1 with the refresh listener pair and no loading dialog,
	// since the list shows its own header.
	@Override
	public void onRefresh() {
		loadingCollection = false;
		pageNumber = 1; // 重置当前页码
		ApiService apiService = new ApiServiceImpl();
		shopRequest = new JsonRequest<ShopPageResponse>( 
				apiService.getShopPage(shopId, Integer.toString(pageNumber)),
				ShopPageResponse.class, null,
				new RefreshShopPageSuccessListener(this), new RefreshShopPageErrorListener(this));
		shopRequest.setTag(requestTag);
		requestQueue.add(shopRequest);
	}

	// The page is incremented before the request is sent, so after loading page 1 this asks for
	// page 2. pageNumber already names the requested page while the callbacks run.
	@Override
	public void onLoadMore() {
		loadingCollection = false;
		pageNumber++; // 递增页码，加载更多
		ApiService apiService = new ApiServiceImpl();
		shopRequest = new JsonRequest<ShopPageResponse>( 
				apiService.getShopPage(shopId, Integer.toString(pageNumber)),
				ShopPageResponse.class, null,
				new LoadMoreShopPageSuccessListener(this), new LoadMoreShopPageErrorListener(this));
		shopRequest.setTag(requestTag);
		requestQueue.add(shopRequest);
	}
	
	
	// Builds a new color wheel popup on every call and starts both the working and confirmed
	// choice at the first color, so colorList must not be empty. Five rows are visible and item 0
	// is selected. The price label starts at "0元".
	public void showColorPopup() {
		
		currentColor = (String) colorList.get(0);
		confirmedColor = (String) colorList.get(0);
		
		colorPopup = new PopupWindow(context);
		LayoutInflater layoutInflater = ((Activity) context)
				.getLayoutInflater();
		View selectColorView = layoutInflater.inflate(
				R.layout.popup_wheel_layout, null);
		colorPopup.setWidth(LayoutParams.MATCH_PARENT);
		colorPopup.setHeight(LayoutParams.MATCH_PARENT);
		colorPopup.setBackgroundDrawable(new BitmapDrawable());
		// Focusable plus outside-touchable, with the background set above, lets a tap outside the
		// wheel dismiss it, unlike detailPopup.
		colorPopup.setFocusable(true); // 激活点击事件
		colorPopup.setOutsideTouchable(true);
		colorPopup.setContentView(selectColorView);

		colorWheel = (WheelView) selectColorView.findViewById(R.id.wheel);
		colorAdapter = new SpecWheelAdapter(this, context, colorList,
				0,
				selectedTextSize, normalTextSize);
		  
		colorWheel.setVisibleItems(5);
		colorWheel.setViewAdapter(colorAdapter);
		colorWheel.setCurrentItem(0);
		colorWheel.addChangingListener(new ColorWheelChangeListener(this));
		colorWheel.addScrollingListener(new ColorWheelScrollListener(this));

		colorConfirmButton = (TextView) selectColorView
				.findViewById(R.id.wheel_ok);
		colorConfirmButton.setOnClickListener(new ColorOkClickListener(this));
		colorCancelButton = (TextView) selectColorView
				.findViewById(R.id.wheel_cancel);
		colorCancelButton.setOnClickListener(new ColorCancelClickListener(this));
		colorPriceView = (TextView) selectColorView.findViewById(R.id.price);
		colorPriceView.setText("0元");

		// Gravity.FILL with full-size width and height covers the whole screen over rootView.
		colorPopup.showAtLocation(rootView, Gravity.FILL, 0, 0);
	}
	
	// Same flow as showColorPopup for sizes, using its own layout and wheel id. sizeList must not
	// be empty, and this popup has no price label.
	public void showSizePopup() {
		
		currentSize = (String) sizeList.get(0);
		confirmedSize = (String) sizeList.get(0);
		
		sizePopup = new PopupWindow(context);
		LayoutInflater layoutInflater = ((Activity) context)
				.getLayoutInflater();
		View selectSizeView = layoutInflater.inflate(
				R.layout.popup_wheel_layout2, null);
		sizePopup.setWidth(LayoutParams.MATCH_PARENT);
		sizePopup.setHeight(LayoutParams.MATCH_PARENT);
		sizePopup.setBackgroundDrawable(new BitmapDrawable());
		sizePopup.setFocusable(true); // 激活点击事件
		sizePopup.setOutsideTouchable(true);
		sizePopup.setContentView(selectSizeView);

		sizeWheel = (WheelView) selectSizeView.findViewById(R.id.wheel2);
		sizeAdapter = new SpecWheelAdapter(this, context, sizeList, 0,
				selectedTextSize, normalTextSize);
		sizeWheel.setVisibleItems(5);
		sizeWheel.setViewAdapter(sizeAdapter);
		sizeWheel.setCurrentItem(0);
		sizeWheel.addChangingListener(new SizeWheelChangeListener(this));
		sizeWheel.addScrollingListener(new SizeWheelScrollListener(this));

		sizeConfirmButton = (TextView) selectSizeView
				.findViewById(R.id.wheel_ok);
		sizeConfirmButton.setOnClickListener(new SizeOkClickListener(this));
		sizeCancelButton = (TextView) selectSizeView
				.findViewById(R.id.wheel_cancel);
		sizeCancelButton.setOnClickListener(new SizeCancelClickListener(this));

		sizePopup.showAtLocation(rootView, Gravity.FILL, 0, 0);
	}
	
	// The scroll container is being shown, so the comment list and bottom bar are hidden
	// regardless of the active tab.
	@Override
	public void onContainerShown() {

		scrollContainer.setVisibility(View.VISIBLE);
		pullDownView.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
	}

	// Brings back the bottom bar and restores the content of the active tab. Tab 1 leaves
	// scrollContainer as it is, tab 2 makes it visible, and tab 3 swaps it for the comment list.
	@Override
	public void onContainerHidden() {

		bottomBar.setVisibility(View.VISIBLE);
		// update current tab
		if (tabIndex == 1) {
			pullDownView.setVisibility(View.GONE);
			
		} else if (tabIndex == 2) {
			pullDownView.setVisibility(View.GONE);
			scrollContainer.setVisibility(View.VISIBLE);
		} else {
			pullDownView.setVisibility(View.VISIBLE);
			scrollContainer.setVisibility(View.GONE);
		}
	}

	// Dispatches on view id for the tabs, the main buy and cart buttons, collect, share and the
	// nine grid photos. The shared intent is replaced in the login branches and reused in the
	// others.
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.tab_product_layout:
			tabIndex = 1;
			updateTabs();

			break;

		case R.id.tab_comment_layout:
			tabIndex = 2;
			updateTabs();
			
			break;

		case R.id.tab_detail_layout:
			tabIndex = 3;
			updateTabs();

			break;

		case R.id.cart_button:

			// Every purchase-related action first sends a logged-out user to LoginActivity and
			// does nothing else.
			if (!CommonUtils.isLoggedIn(context)) {
				intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			} else {
				loadShopDetail();
			}

			break;

		// Builds the payment intent with price, name and the matching SKU model.
		case R.id.buy_button:

			if (!CommonUtils.isLoggedIn(context)) {
				intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.putExtra("shopid", shopId);
				intent.putExtra("money", priceText);
				// Both the name and the description extras carry shopInfo.getName().
				intent.putExtra("shopname", this.shopInfo.getName());  //商品名称
				intent.putExtra("shopcontent", this.shopInfo.getName());//商品介绍
				String productModel = "";
				// The number of spec groups decides how many selections must appear in the SKU
				// text. For example, with two groups, "Red" and "L" selected and SKUs "Red,M" and
				// "Red,L", the first match is "Red,L". With no match, or fewer than one or more
				// than three groups, the model stays "".
				if (skuList.size() == 1) {

					for (int i = 0; i < skuItems.size(); i++) {
						if (containsText(skuItems.get(i).getSpecText(),
								selectedSpecA)) {
							productModel = skuItems.get(i).getSpecText();
							break;
						}
					}
				} else if (skuList.size() == 2) {

					for (int i = 0; i < skuItems.size(); i++) {
						if (containsText(skuItems.get(i).getSpecText(),
								selectedSpecA)
								&& containsText(skuItems.get(i).getSpecText(),
										selectedSpecB)) {
							productModel = skuItems.get(i).getSpecText();
							break;
						}
					}
				} else if (skuList.size() == 3) {

					for (int i = 0; i < skuItems.size(); i++) {
						if (containsText(skuItems.get(i).getSpecText(),
								selectedSpecA)
								&& containsText(skuItems.get(i).getSpecText(),
										selectedSpecB)
								&& containsText(skuItems.get(i).getSpecText(),
										selectedSpecC)) {
							productModel = skuItems.get(i).getSpecText();
							break;
						}
					}
				}
				intent.putExtra("product_model", productModel); //商品型号
				intent.putExtra("shuofumoney", priceText);
				// The installment count is always sent as "0" from this button.
				intent.putExtra("fenqishu", "0");
				intent.setClass(context, PayActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.collect_button:

			if (!CommonUtils.isLoggedIn(context)) {
				intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			} else {
				// Collection is sent only when a non-empty user id is stored; otherwise the tap is
				// ignored.
				if ((CommonUtils.getUserId(context) != null)&&(!CommonUtils.getUserId(context).equals(""))) {
					submitCollection();
				}
			}

			break;

        case R.id.share_layout:
			
			// Opens the buyer photo screen for this product only when there is at least one photo.
			if (imageUrls.size() >0){
				intent.putExtra("id", shopId);
				intent.setClass(context, ShanDanActivity.class);
				startActivity(intent);
			}
			
			break;
			
        // Each grid photo opens the full viewer with the whole URL list, starting at its own index
        // (photo1 is 0, photo9 is 8).
        case R.id.row_photo1:
			
             intent.setClass(context, ViewPagerActivity.class);
			 intent.putStringArrayListExtra("image_urls", imageUrls);
			 intent.putExtra("Name","");
			 intent.putExtra("position", 0);
			 startActivity(intent);
			
			break;
			
        case R.id.row_photo2:
			
            intent.setClass(context, ViewPagerActivity.class);
			intent.putStringArrayListExtra("image_urls", imageUrls);
			intent.putExtra("Name","");
			intent.putExtra("position", 1);
			startActivity(intent);
			
			break;
			
        case R.id.row_photo3:
			
             intent.setClass(context, ViewPagerActivity.class);
			 intent.putStringArrayListExtra("image_urls", imageUrls);
			 intent.putExtra("Name","");
			 intent.putExtra("position", 2);
			 startActivity(intent);
			
			
			break;
			
        case R.id.row_photo4:
			
             intent.setClass(context, ViewPagerActivity.class);
			 intent.putStringArrayListExtra("image_urls", imageUrls);
			 intent.putExtra("Name","");
			 intent.putExtra("position", 3);
			 startActivity(intent);
			
			
			break;
			
        case R.id.row_photo5:
			
             intent.setClass(context, ViewPagerActivity.class);
			 intent.putStringArrayListExtra("image_urls", imageUrls);
			 intent.putExtra("Name","");
			 intent.putExtra("position", 4);
			 startActivity(intent);
			
			
			break;
			
        case R.id.row_photo6:
			
             intent.setClass(context, ViewPagerActivity.class);
			 intent.putStringArrayListExtra("image_urls", imageUrls);
			 intent.putExtra("Name","");
			 intent.putExtra("position", 5);
			 startActivity(intent);
			
			
			break;
			
        case R.id.row_photo7:
			
             intent.setClass(context, ViewPagerActivity.class);
			 intent.putStringArrayListExtra("image_urls", imageUrls);
			 intent.putExtra("Name","");
			 intent.putExtra("position", 6);
			 startActivity(intent);
			
			
			break;
			
        case R.id.row_photo8:
			
             intent.setClass(context, ViewPagerActivity.class);
			 intent.putStringArrayListExtra("image_urls", imageUrls);
			 intent.putExtra("Name","");
			 intent.putExtra("position", 7);
			 startActivity(intent);
			
			
			break;
			
        case R.id.row_photo9:
			
             intent.setClass(context, ViewPagerActivity.class);
			 intent.putStringArrayListExtra("image_urls", imageUrls);
			 intent.putExtra("Name","");
			 intent.putExtra("position", 8);
			 startActivity(intent);
			
			
			break;
		default:
			break;
		
		}
	}

	// Sets up the screen before any request: it inflates rootView for the popups, sets context
	// (used by initMainViews), the dialog and the shared queue, and registers this activity for
	// network errors. It reads shopId from the launching intent and then builds the views. The
	// first data load happens in onResume, after this returns.
	@Override
	protected void onCreate(Bundle savedInstanceState) { // android activity 创建时执行
		super.onCreate(savedInstanceState);

		rootView = getLayoutInflater().inflate(R.layout.shop_detail, null);
		setContentView(rootView);

		context = ShopDetailAcitivity.this;
		loadingDialog = new LoadingDialog(context); // 初始化加载对话框
		requestQueue = RequestManager.getInstance(); // 初始化请求队伍
		this.setNetworkErrorListener(this); // 监听网络错误
		if (this.getIntent() != null) {
			// If the extra is missing this stores null, and that null is passed on to every shop
			// and product request.
			shopId = this.getIntent().getStringExtra("shopid"); //拿到商品的id
		}
		 
		initMainViews(); // 初始化主要界面
		// Runs after initMainViews but before onResume, whose loadProductDetail hides errorPanel,
		// so the panel exists by then.
		initErrorPanel(); // 初始化错误面板
 
	}

	// Stops the countdown and the banner task (shutdownNow also interrupts a running tick) and
	// cancels pending tagged requests before the activity is torn down, so no callback runs
	// against it afterwards.
	@Override
	public void onDestroy() {
		cancelCountDown(); // 停止倒计时
		if (bannerScheduler != null) {
			bannerScheduler.shutdownNow(); // 停止轮播定时器
			bannerScheduler = null;
		}
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag); // 取消挂起的请求
		}
		super.onDestroy();
	}

	// Sends two requests on every resume: the product detail, which also sets loadingCollection,
	// and the silent shop-detail refresh. Returning from login or payment therefore reloads the
	// page.
	@Override
	protected void onResume() {
		
		loadProductDetail(); //显示商品的详情
		refreshShopDetail();
		super.onResume();
	}
}
