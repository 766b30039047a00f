/*
 * Hosts a WebView with JavaScript enabled that loads a page from the "url" extra, passed through
 * MyVolley.serverUrl, under a title from the "title" extra. Back first steps through the WebView's
 * history and only finishes the activity when there is no earlier page. The back text, back icon
 * and close icon each have their own click listener.
 */
package com.jalmetor.momagiclamp.activity.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.network.MyVolley;

public class WebViewActivity extends BaseActivity {
	private String url;
	WebView webView;
	private LinearLayout rootLayout;
	ImageView closeIcon;

	private Context context;

	private ImageView backIcon;
	private TextView backText;

	private TextView titleText;
	private String title = "";

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		context = this;
		rootLayout = (LinearLayout) findViewById(R.id.about_root_layout);

		webView = (WebView) findViewById(R.id.about_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClientImpl(this));

		backText = (TextView) findViewById(R.id.about_back_text);
		backIcon = (ImageView) findViewById(R.id.about_back_icon);
		closeIcon = (ImageView) findViewById(R.id.about_close_icon);
		// The close icon starts hidden even though its click listener is attached below.
		closeIcon.setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.about_title_text);

		backText.setOnClickListener(new WebViewBackListener(this));
		backIcon.setOnClickListener(new WebViewBackIconListener(this));
		closeIcon.setOnClickListener(new WebViewCloseListener(this));

		url = getIntent().getExtras().getString("url");
		title = getIntent().getExtras().getString("title");
		titleText.setText(title);

		// The page starts at 39 percent zoom, and the wide viewport setting is applied next.
		webView.setInitialScale(39);
		webView.getSettings().setUseWideViewPort(true);

		webView.setWebViewClient(new WebViewClientImpl(this));
		webView.loadUrl(MyVolley.serverUrl(url));
	}

}
