/*
 * Shows the splash layout, then after a 3000 ms delay opens StartActivity when Utils.getIsNew is
 * true and MainActivity otherwise, and finishes itself. The delay is a message posted to a
 * Handler, which onDestroy clears so a closed splash starts nothing. The back key needs two
 * presses within 2000 ms to exit the process.
 */
package com.jalmetor.momagiclamp.activity.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.MainActivity;
import com.jalmetor.momagiclamp.activity.other.StartActivity;
import com.jalmetor.momagiclamp.common.Utils;

/**
 * 闪屏
 * 
 */
@SuppressLint("HandlerLeak")
public class SplashScreenActivity extends Activity {
	private Context sContext;
	private long sExitTime = 0;

	/**
	 * Created on the main thread, so handleMessage runs there. Only message 0, the one onCreate
	 * posts, leads into enterApp.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				enterApp();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);
		sContext = this;
		//签到状态默认为false
		Utils.saveIsCheck(sContext,false);
		//延迟时间后，判断是否需要显示介绍页面
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending message, including the delayed 0, so leaving within
		// the 3 s never launches the next screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	//判断显示What-New? or MainActivity
	private void enterApp(){
		Intent intent = new Intent();
		//判断是否是第一次启动App,若是则进入New页面；否则进入首页
		if(Utils.getIsNew(sContext)){
			intent.setClass(sContext, StartActivity.class);
			startActivity(intent);
			this.finish();
		}else{
			intent.setClass(sContext, MainActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
	
	/**
	 * With sExitTime starting at 0, the first press always toasts. Example: a press at t=10000 is
	 * recorded, and another at 11500 (1500 ≤ 2000) exits, but one at 12500 (2500 > 2000) toasts
	 * again. A repeat count of 0 ignores auto-repeat from a held key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - sExitTime) > 2000) {
				Utils.toast(sContext, "再按一次退出程序");
				sExitTime = System.currentTimeMillis();
			} else {
				this.finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
