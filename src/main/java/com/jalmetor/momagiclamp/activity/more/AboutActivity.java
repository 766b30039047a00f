package com.jalmetor.momagiclamp.activity.more;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.view.HeadBar;

/**
 * 关于
 * 
 */
public class AboutActivity extends BaseActivity {

	private HeadBar mHeadBar;
	private TextView mAdrress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setView();
	}

	private void setView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_about_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
			
			@Override
			public void onLeftButtonClicked(Button btn) {
				AboutActivity.this.finish();
			}
		});
		mAdrress = (TextView) findViewById(R.id.tv_down);
		
		// The text is set in code, so it replaces whatever the layout defines for this view.
		mAdrress.setText("© 示 例 软 件 公 司");
	}

}
