package com.jalmetor.momagiclamp.activity.other;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.jalmetor.momagiclamp.network.MyVolley;

/**
 * Keeps links inside the web screen. Once a page has an earlier page behind it, the close icon is
 * shown so the whole history can be left in one tap.
 */
public class WebViewClientImpl extends WebViewClient {
	private WebViewActivity activity;

	public WebViewClientImpl(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(MyVolley.serverUrl(url));
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.closeIcon.setVisibility(activity.webView.canGoBack() ? View.VISIBLE : View.GONE);
	}
}
