package com.jalmetor.momagiclamp.activity.other;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the web screen. With a chrome client set, the WebView shows the page's
 * JavaScript alert/confirm dialogs (without one they are dropped); the defaults do the rest.
 */
public class WebChromeClientImpl extends WebChromeClient {

	public WebChromeClientImpl(WebViewActivity activity) {
	}
}
