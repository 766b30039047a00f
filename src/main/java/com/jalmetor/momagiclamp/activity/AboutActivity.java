package com.jalmetor.momagiclamp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.view.HeadBar;

public class AboutActivity extends BaseActivity {
	
	// 头部栏
	private HeadBar headBar;
	// 版权字样
	private TextView copyrightText;
	
	/**
	 * 初始化界面控件
	 */
	private void initViews () {
		// Views are looked up after setContentView in onCreate, so initViews must not run earlier
		// or findViewById finds nothing.
		headBar = (HeadBar) findViewById(R.id.about_head_bar);
		headBar.setOnLeftButtonClickListener(new AboutBackListener(this));
		copyrightText = (TextView) findViewById(R.id.about_copyright_text);
		copyrightText.setText("© 示 例 企 业");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		/**
		 * 初始化界面元素
		 */
		initViews();
	}
}
