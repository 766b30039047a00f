/*
 * Shows a swipeable full-screen gallery of the URLs in the "image_urls" extra, opening at the
 * "position" extra, under a header reading "current/total". Each page is a PhotoView whose image
 * is loaded asynchronously, and tapping it fades the header out or back in. The isHide flag,
 * flipped when a fade starts, decides which way a tap goes, and every completed fade-in schedules
 * an automatic fade-out after five seconds through the shared handler.
 */
package com.jalmetor.momagiclamp.activity.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.photoview.PhotoView;
import com.jalmetor.momagiclamp.photoview.PhotoViewAttacher;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;
import com.jalmetor.momagiclamp.view.HackyViewPager;
import com.jalmetor.momagiclamp.view.HeadBar;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class ViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private HeadBar headBar;
	private ViewPager mViewPager;
	private Handler handler;
	private ArrayList<String> image_urls;
	private Intent intent;
	private String mName;
	private int curItem;
	/**
	 * Static, so the value persists across instances of this activity; set true when a fade-out
	 * starts and false when a fade-in starts.
	 */
	private static boolean isHide = false;
	private DisplayMetrics dm;
	private int screenHeight;
	private int screenWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager);
		intent = getIntent();
		handler = new Handler();
		image_urls = intent.getStringArrayListExtra("image_urls");

		// A missing extra becomes an empty list, so the adapter reports no pages and the header
		// reads "1/0".
		if (image_urls == null) {
			image_urls = new ArrayList<String>();
		}

		mName = intent.getStringExtra("Name");
		curItem = intent.getIntExtra("position", 0);
		initHeader();
		// Fading the header in at start also arms the five-second auto-hide once that fade ends.
		disHideView();
		mViewPager = (HackyViewPager) findViewById(R.id.hViewPager);
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(curItem);
		// screenWidth and screenHeight bound the target size given to HackyImageViewAware in
		// instantiateItem.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}

	private void initHeader() {
		headBar = (HeadBar) findViewById(R.id.headbar);
		headBar.setCenterTextText("1/" + image_urls.size());
		headBar.setLeftTvText("返回");
		headBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
			public void onLeftButtonClicked(Button left) {
				finish();
			}
		});
		headBar.setOnLeftTextViewClickListener(new HeadBar.LeftTextViewClickListener() {
			public void onLeftTextViewClicked(TextView left) {
				finish();
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {
		// position is zero-based, so the third of five pages shows "3/5".
		headBar.setCenterTextText(Integer.toString(position + 1) + "/" + image_urls.size());
	}

	private class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return image_urls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new PhotoView per page; any exception while setting up the load is caught and the
			// page is still added, without an image, with its tap listener.
			PhotoView photoView = new PhotoView(container.getContext());
			if (image_urls != null) {
				String image_url = image_urls.get(position);
				if (image_url != null) {
					try {
						HackyImageViewAware aImageAware = new HackyImageViewAware(photoView, screenWidth, screenHeight);
						photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						asyncLoadImageViewPage(aImageAware, image_url);
					} catch (Exception error) {

					}
				}
			}
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					// The tap direction follows isHide, which flips when an animation starts, so a
					// second tap during a fade reverses it.
					if (isHide) {
						disHideView();
					} else {
						hideView();
					}
				}
			});
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are keyed by their own view: instantiateItem returns the PhotoView and
			// isViewFromObject compares by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private class HideAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
			isHide = true;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// After the fade the header is set INVISIBLE so it stays hidden once the alpha
			// animation's effect ends.
			headBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	private class DisHideAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
			isHide = false;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			headBar.setVisibility(View.VISIBLE);
			// Each completed fade-in restarts the auto-hide timer.
			doHide();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	private void hideView() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(500);
		// Both fades last 500 ms after a 1 ms start offset.
		alphaAnimation.setStartOffset(1);
		alphaAnimation.setAnimationListener(new HideAnimationListener());
		headBar.startAnimation(alphaAnimation);
	}

	private void disHideView() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(500);
		alphaAnimation.setStartOffset(1);
		alphaAnimation.setAnimationListener(new DisHideAnimationListener());
		headBar.startAnimation(alphaAnimation);
	}

	private void doHide() {
		// Clearing first leaves exactly one pending hide, so repeated fade-ins restart the
		// five-second countdown instead of stacking.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Skipped if a fade-out has already started before the timer fires.
				if (!isHide) {
					hideView();
				}
			}
		}, 5000);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending auto-hide so hideView does not run on the header after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Utils.cancelToast();
	}
}
