/*
 * Swipeable guide of three layouts supplied by StartPagerAdapter, which tracks whether its last
 * page is showing. The position is saved under "STATE_POSITION" when the activity is recreated and
 * restored in onCreate. Page changes go to StartPageChangeListener, and goToPage scrolls smoothly
 * to currentPage.
 */
package com.jalmetor.momagiclamp.activity.other;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.jalmetor.momagiclamp.R;

public class StartActivity extends Activity {
	Context context;
	private ViewPager pager;
	private StartPagerAdapter pagerAdapter;

	int[] guideImages = { R.layout.guide_layout01,
			R.layout.guide_layout02,
			R.layout.guide_layout03};

	boolean lastPage = false;

	int currentPage = 0;

	final void goToPage() {
		pager.setCurrentItem(currentPage, true);
		// Index 2 is the last of the three guide layouts, so lastPage is true only there.
		if (currentPage == 2) {
			lastPage = true;
		}else {
			lastPage = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		context = this;
		pagerAdapter = new StartPagerAdapter(StartActivity.this);
		pager = (ViewPager) findViewById(R.id.start_view_pager);
		pager.setAdapter(pagerAdapter);
		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt("STATE_POSITION", 0);
			// lastPage is recomputed on restore, so a screen recreated on page 2 still counts as
			// being on the last page.
			lastPage = currentPage == 2;
		}
		pager.setCurrentItem(currentPage);
		pager.setOnPageChangeListener(new StartPageChangeListener(this));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}
}
