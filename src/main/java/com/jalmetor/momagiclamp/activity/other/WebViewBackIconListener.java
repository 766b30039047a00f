package com.jalmetor.momagiclamp.activity.other;

import android.view.View;

/**
 * The back arrow of the web page header: same as the back text.
 */
public class WebViewBackIconListener implements View.OnClickListener {
	private WebViewActivity activity;

	public WebViewBackIconListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
