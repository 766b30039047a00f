/*
 * Full-screen image pager for a list of image URLs and a starting position, both passed in the
 * intent. The header shows "current/total". onCreate fades the header in; fadeOut and fadeIn run
 * 500 ms alpha animations on it with their own listeners, and scheduleAutoHide posts a task after
 * 5000 ms on the handler made in onCreate. Leaving the screen clears CommonUtils' cache in onStop.
 */
package com.jalmetor.momagiclamp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.view.HackyViewPager;
import com.jalmetor.momagiclamp.view.HeadBar;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class ViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	HeadBar headBar;
	private ViewPager pager;

	private Intent intent;
	ArrayList<String>imageUrls;

	private String name;
	private int position;

	private DisplayMetrics metrics;
	int screenWidth;
	int screenHeight;

	private Handler handler;
	/**
	 * Static, so this flag is shared by every instance of the activity rather than reset per
	 * screen.
	 */
	static boolean isFullscreen = false;

	private void initHeader() {
		headBar = (HeadBar) findViewById(R.id.viewpager_header);
		headBar.setCenterTextText("1/" + imageUrls.size());
		headBar.setLeftTvText("返回");
		headBar.setOnLeftButtonClickListener(new ViewPagerBackListener(this));
		headBar.setOnLeftTextViewClickListener(new ViewPagerBackTextListener(this));
	}

	final void fadeOut() {
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(500L);
		animation.setStartOffset(1L);
		animation.setAnimationListener(new ViewPagerFadeOutListener(this));
		headBar.startAnimation(animation);
	}

	final void fadeIn() {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(500L);
		animation.setStartOffset(1L);
		animation.setAnimationListener(new ViewPagerFadeInListener(this));
		headBar.startAnimation(animation);
	}

	final void scheduleAutoHide() {
		// handler is only created in onCreate, so this must not run before then.
		handler.postDelayed(new ViewPagerHideTask(this), 5000L);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		intent = getIntent();
		handler = new Handler();
		imageUrls = intent.getStringArrayListExtra("image_urls");
		// A missing extra becomes an empty list, so the later size() calls give 0 instead of
		// throwing.
		if (imageUrls == null) {
			imageUrls = new ArrayList<String>();
		}
		name = intent.getStringExtra("Name");
		position = intent.getIntExtra("position", 0);
		initHeader();
		fadeIn();

		pager = (HackyViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(new ViewPagerImageAdapter(this));
		pager.setOnPageChangeListener(this);
		// Pages are zero-based, so a "position" extra of 2 opens the third image.
		pager.setCurrentItem(position);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pageIndex) {
		// Converts the zero-based index for display: index 0 of 4 images shows "1/4".
		headBar.setCenterTextText(Integer.toString(pageIndex + 1) + "/" + imageUrls.size());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, including when another screen covers this one, not only when it is
		// finishing.
		CommonUtils.clearCache();
	}
}
