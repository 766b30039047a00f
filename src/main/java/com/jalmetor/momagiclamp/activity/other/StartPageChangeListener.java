package com.jalmetor.momagiclamp.activity.other;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.jalmetor.momagiclamp.activity.MainActivity;
import com.jalmetor.momagiclamp.common.Utils;

/**
 * Follows the guide pager. A drag on the last page that ends without the pager moving (a swipe
 * past the end) closes the guide, marks the app as no longer new and opens the main screen.
 */
public class StartPageChangeListener implements ViewPager.OnPageChangeListener {
	private StartActivity activity;
	private boolean dragging = false;

	public StartPageChangeListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPage = position;
		activity.goToPage();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Settling means the pager moves (to another page or back into place), so that drag
		// was not past the end.
		if (state == ViewPager.SCROLL_STATE_IDLE && dragging && activity.lastPage) {
			Utils.saveIsNew(activity.context, false);
			Intent intent = new Intent();
			intent.setClass(activity.context, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
	}
}
