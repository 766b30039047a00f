/*
 * Shows a screen whose only content is the activity_resume_manager layout, with no setup beyond
 * what BaseActivity already does.
 */
package com.jalmetor.momagiclamp.activity.resume;

import android.os.Bundle;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;

public class ResumeManagerActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_manager);
	}
}
