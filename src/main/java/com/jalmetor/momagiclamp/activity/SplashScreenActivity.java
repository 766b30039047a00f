/*
 * Shows the splash layout and posts a delayed message 0 to its handler after 3000 ms. jumpToNext
 * sends first-run users to StartActivity and everyone else to MainActivity. While the splash is
 * up, a first back press shows a toast and only a second press exits.
 */
package com.jalmetor.momagiclamp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.common.CommonUtils;

@SuppressLint("HandlerLeak")
public class SplashScreenActivity extends Activity {
	private Context context;
	/**
	 * Time of the last counted back press. Starting at 0 means the first press is always outside
	 * the 2000 ms window.
	 */
	private long startTime = 0;
	private Handler handler = new SplashHandler(this);

	final void jumpToNext() {
		Intent intent = new Intent();;
		// Both branches call finish, so the splash screen is not left on the back stack.
		if (CommonUtils.isFirstRun(context)) {
			intent.setClass(context, StartActivity.class);
			startActivity(intent);
			finish();
		}else {
			intent.setClass(context, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_page_layout);
		context = this;
		handler.sendEmptyMessageDelayed(0, 3000L);
	}

	// Back must be pressed twice within two seconds to exit
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Events with a repeat count above zero, from a held key, fall through to super instead of
		// counting as presses.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			long currentTime = System.currentTimeMillis();
			// Example: a press 1500 ms after the last counted one exits the app. A press 2500 ms
			// later shows the toast again and restarts the window.
			if ((currentTime - startTime) > 2000) {
				CommonUtils.showToast(context, "再按一次退出程序");
				startTime = System.currentTimeMillis();
			}else {
				finish();
				System.exit(0);
			}
			result = true;
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
