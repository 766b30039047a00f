/*
 * Base for the app's screens, holding helpers they share: one loading dialog, a request timer
 * built with this activity, a NetworkErrorListener slot filled by setNetworkErrorListener, and six
 * option sets passed to imageLoader. onCreate builds the option sets, so image calls need
 * super.onCreate first. onDestroy stops the timer, closes the dialog and clears the static
 * displayedImages sets of ImageCache and DiskImageCache, which all screens share. onResume and
 * onPause report start and stop to XGPushManager.
 */
package com.jalmetor.momagiclamp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.view.LoadingDialog2;
import com.tencent.android.tpush.XGPushManager;

public class BaseActivity extends FragmentActivity {
	
	/**
	 * 网络错误监听器
	 */
	NetworkErrorListener networkErrorListener;
	/**
	 * 加载动画对话框
	 */
	private LoadingDialog2 loadingDialog;
	/**
	 * 请求计时器，30秒超时
	 */
	private RequestTimer requestTimer;
	
	/**
	 * 图片加载器
	 */
	protected g_2 imageLoader = g_2.a();
	protected d_2 imageOptions;
	protected d_2 avatarOptions;
	protected d_2 thumbnailOptions;
	protected d_2 photoOptions;
	protected d_2 bannerOptions;
	protected d_2 roundedOptions;
	
	private com.b.a.b.f.a_2 displayListener = new DiskImageCache();
	
	private com.b.a.b.f.a_2 loadListener = new ImageCache();
	
	/**
	 * 加载图片到ImageView
	 */
	public void displayImage (ImageView imageView, String url) {
		// Plain ImageView loads use bannerOptions; all option fields stay null until onCreate has
		// run.
		imageLoader.a(url, imageView, bannerOptions);
	}

	/**
	 * 加载图片
	 */
	public void displayImageAware (com.b.a.b.e.a_2 imageAware, String url) {
		imageLoader.a(url, imageAware, imageOptions, displayListener);
	}
	
	public void setNetworkErrorListener (NetworkErrorListener networkErrorListener) {
		this.networkErrorListener = networkErrorListener;
	}
	
	/**
	 * 显示加载动画
	 * @param message 提示语
	 */
	public void showLoading (String message) {
		// The message is applied only when the dialog is created, so showLoading("A") then
		// showLoading("B") still shows "A..." until dismissLoading clears the field.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog2.createDialog(this);
			loadingDialog.setMessage(message + "...");
		}
		loadingDialog.show();
	}
	
	public void registerStatistics () {
		StatisticsAgent.getInstance().register(this);
	}
	
	/**
	 * 加载圆角图片
	 */
	public void displayRoundedImage (com.b.a.b.e.a_2 imageAware, String url) {
		imageLoader.a(url, imageAware, roundedOptions, new ImageLoadListener(this));
	}
	
	public void unregisterStatistics () {
		StatisticsAgent.getInstance().unregister();
	}
	
	/**
	 * 关闭加载动画
	 */
	public void dismissLoading () {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Clearing the field makes isLoading false and lets the next showLoading build a fresh
			// dialog with its own message; a second call does nothing.
			loadingDialog = null;
		}
	}
	
	/**
	 * 清除缓存中的图片
	 */
	public void clearImageCaches () {
		if (imageLoader != null) {
			imageLoader.b();
			imageLoader.c();
		}
	}
	
	/**
	 * 判断加载动画是否正在显示
	 * @return true 正在显示， false 没有显示
	 */
	public boolean isLoading () {
		return loadingDialog != null && loadingDialog.isShowing();
	}
	
	/**
	 * 开始请求超时计时
	 */
	public void startRequestTimer () {
		// One timer is created with 30 * 1000 = 30000 and 1000 and kept until cancelRequestTimer;
		// later calls start that same instance.
		if (requestTimer == null) {
			requestTimer = new RequestTimer(this, 30 * 1000, 1000);
		}
		requestTimer.start();
	}
	
	/**
	 * 停止计时
	 */
	public void cancelRequestTimer () {
		if (requestTimer != null) {
			requestTimer.cancel();
			// Dropping the reference makes the next startRequestTimer build a new timer.
			requestTimer = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		// displayedImages is static on both classes, so clearing it here affects every screen, not
		// only this one.
		ImageCache.displayedImages.clear();
		DiskImageCache.displayedImages.clear();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/**
		 * 设置图片加载项
		 */
		imageOptions = new f_2()
			.a(R.drawable.default_image_rect_round)
			.b(R.drawable.default_image_rect_round)
			.c(R.drawable.default_image_rect_round)
			.b(true)
			.c(true)
			.d(true)
			.a();
		
		avatarOptions = new f_2()
			.a(R.drawable.default_image_rect_round)
			.b(R.drawable.default_image_rect_round)
			.c(R.drawable.default_image_rect_round)
			.b(true)
			.c(true)
			.d(true)
			.a();
		
		thumbnailOptions = new f_2()
			.a(R.drawable.default_image_rect_round)
			.b(R.drawable.default_image_rect_round)
			.c(R.drawable.default_image_rect_round)
			.b(true)
			.c(true)
			.d(true)
			.a();
		
		// Same calls as imageOptions plus Bitmap.Config.RGB_565, which stores two bytes per pixel
		// instead of four for ARGB_8888.
		photoOptions = new f_2()
			.a(R.drawable.default_image_rect_round)
			.b(R.drawable.default_image_rect_round)
			.c(R.drawable.default_image_rect_round)
			.b(true)
			.c(true)
			.d(true)
			.a(Bitmap.Config.RGB_565)
			.a();
		
		// Uses the non-rounded default_image_rect drawable in all three drawable calls.
		bannerOptions = new f_2()
			.a(R.drawable.default_image_rect)
			.b(R.drawable.default_image_rect)
			.c(R.drawable.default_image_rect)
			.b(true)
			.c(true)
			.d(true)
			.a(Bitmap.Config.RGB_565)
			.a();
		
		roundedOptions = new f_2()
			.a(R.drawable.default_image_rect_round)
			.b(R.drawable.default_image_rect_round)
			.c(R.drawable.default_image_rect_round)
			.a(true)
			.c(true)
			.a(com.b.a.b.a.e.EXACTLY)
			.a(Bitmap.Config.RGB_565)
			.d(true)
			.a(new com.b.a.b.c.b(300))
			.a();
	}
	
	@Override
	protected void onDestroy() {
		
		/**
		 * 停止计时器
		 */
		cancelRequestTimer();
		
		/**
		 * 注销对话框
		 */
		dismissLoading();
		
		/**
		 * 清理缓存
		 */
		ImageCache.displayedImages.clear();
		DiskImageCache.displayedImages.clear();
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Push stop and start reports pair with onPause and onResume and run after the super
		// calls.
		XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
