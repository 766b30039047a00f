package com.jalmetor.momagiclamp.activity.other;

import android.view.View;

/**
 * The close icon: leaves the web screen at once, whatever page history it holds.
 */
public class WebViewCloseListener implements View.OnClickListener {
	private WebViewActivity activity;

	public WebViewCloseListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
