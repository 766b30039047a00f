package com.jalmetor.momagiclamp.activity.other;

import android.view.View;

/**
 * The back text of the web page header: same as the back key, one page back in the history,
 * or closes the screen on the first page.
 */
public class WebViewBackListener implements View.OnClickListener {
	private WebViewActivity activity;

	public WebViewBackListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
