/*
 * Lets the user pick work areas and days and returns the choice to the calling activity. On
 * creation it posts a Volley request whose response fills up to nine area checkboxes with entry
 * names, in list order. Tapping the close icon or either background view joins the checked day
 * positions and the checked entries' ids into comma-separated strings. It sets result code 97 with
 * those strings and the current type, then finishes. The day/month icon flips type between "1" and
 * "2" and swaps its image to match.
 */
package com.jalmetor.momagiclamp.activity.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.GetWorkAreaBaseBean;
import com.jalmetor.momagiclamp.bean.GetWorkAreaBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAreaTimeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set on the request so it can be identified by tag in the shared queue.
	 */
	private final String TAG_WORK_AREA = "TAG_WORK_AREA";
	private Context sContext;
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<GetWorkAreaBaseBean> mGetWorkAreaBaseBeanRequest;
	/**
	 * Entry i labels tags[i]; onClick reads ids by the same index.
	 */
	private List<GetWorkAreaBean> all_tag;

	private View v_bg1;
	private View v_bg2;
	private ImageView iv_close;
	private CheckBox tv_tag1, tv_tag2, tv_tag3, tv_tag4, tv_tag5, tv_tag6, tv_tag7, tv_tag8, tv_tag9;
	private CheckBox[] tags;

	private CheckBox cb_day1, cb_day2, cb_day3, cb_day4, cb_day5, cb_day6, cb_day7;
	/**
	 * Position i in this array is reported as day number i + 1. The first four come from one row
	 * of ids and the last three from another.
	 */
	private CheckBox[] dayCheckBoxs;
	private ImageView iv_day_month;
	private String type = "1";// 1天，2月

	/**
	 * These start empty and are built only in onClick, just before the activity finishes.
	 */
	private String time="";
	private String place="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choice_area);

		sContext = this;

		// 获取volley队列
		mVolleyQueue = MyVolley.getRequestQueue();

		// init must run first, because setView in the response listener reads the tags array that
		// init fills.
		init();
		initData();

		// An empty list keeps onClick's area loop from failing if the user leaves before the
		// response arrives; a successful response replaces it.
		all_tag = new ArrayList<GetWorkAreaBean>();
	}

	private void init() {
		v_bg1 = findViewById(R.id.v_bg1);
		v_bg1.setOnClickListener(this);
		v_bg2 = findViewById(R.id.v_bg2);
		v_bg2.setOnClickListener(this);

		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);

		tv_tag1 = (CheckBox) findViewById(R.id.tv_tag1);
		tv_tag2 = (CheckBox) findViewById(R.id.tv_tag2);
		tv_tag3 = (CheckBox) findViewById(R.id.tv_tag3);
		tv_tag4 = (CheckBox) findViewById(R.id.tv_tag4);
		tv_tag5 = (CheckBox) findViewById(R.id.tv_tag5);
		tv_tag6 = (CheckBox) findViewById(R.id.tv_tag6);
		tv_tag7 = (CheckBox) findViewById(R.id.tv_tag7);
		tv_tag8 = (CheckBox) findViewById(R.id.tv_tag8);
		tv_tag9 = (CheckBox) findViewById(R.id.tv_tag9);
		tags = new CheckBox[] { tv_tag1, tv_tag2, tv_tag3, tv_tag4, tv_tag5, tv_tag6, tv_tag7, tv_tag8, tv_tag9 };

		cb_day1 = (CheckBox) findViewById(R.id.cb_day1_1);
		cb_day2 = (CheckBox) findViewById(R.id.cb_day1_2);
		cb_day3 = (CheckBox) findViewById(R.id.cb_day1_3);
		cb_day4 = (CheckBox) findViewById(R.id.cb_day1_4);
		cb_day5 = (CheckBox) findViewById(R.id.cb_day2_1);
		cb_day6 = (CheckBox) findViewById(R.id.cb_day2_2);
		cb_day7 = (CheckBox) findViewById(R.id.cb_day2_3);
		dayCheckBoxs = new CheckBox[] { cb_day1, cb_day2, cb_day3, cb_day4, cb_day5, cb_day6, cb_day7 };

		iv_day_month = (ImageView) findViewById(R.id.iv_day_month);
		iv_day_month.setOnClickListener(this);
	}

	private void initData() {
		// The dialog is closed in both the success and error listeners.
		startProgressDialog("数据加载中");

		Class c = GetWorkAreaBaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mGetWorkAreaBaseBeanRequest = new GsonPostRequest<GetWorkAreaBaseBean>(
				"http://www.shop.example/api_v2/index.php/get_work_area", c, stub.getArea(),
				new Response.Listener<GetWorkAreaBaseBean>() {

					@Override
					public void onResponse(GetWorkAreaBaseBean response) {
						stopProgressDialog();

						try {
							// Only result "1" applies the data; any other result leaves the
							// checkboxes as laid out, with no message.
							if (response.getResult() != null && !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									all_tag = response.getData();
									setView();
								}
							}
						} catch (Exception e) {
							// Exceptions thrown in setView, such as a null data list, land here.
							Utils.toast(sContext, "数据异常，请再试一次！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						// Turns the Volley error into the text shown to the user.
						MyVolleyError myVolleyError = new MyVolleyError();
						Utils.toast(sContext, myVolleyError.getError(error));
					}
				});
		mGetWorkAreaBaseBeanRequest.setTag(TAG_WORK_AREA);
		mVolleyQueue.add(mGetWorkAreaBaseBeanRequest);
	}

	private void setView() {
		// With 5 entries, boxes 0-4 get names and boxes 5-8 become invisible but keep their space.
		// Entries beyond the ninth are never shown.
		for (int i = 0; i < tags.length; i++) {
			if (i < all_tag.size()) {
				tags[i].setVisibility(View.VISIBLE);
				tags[i].setText(all_tag.get(i).getName());
			} else {
				tags[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
		case R.id.v_bg1:
		case R.id.v_bg2:
			// If boxes at positions 1 and 4 are checked, time becomes "2,5"; no commas are added
			// before the first checked box.
			for (int i = 0; i < dayCheckBoxs.length; i++) {
				if (time.equals("")) {
					time = dayCheckBoxs[i].isChecked() ? time + (i + 1) : time;
				} else {
					time = dayCheckBoxs[i].isChecked() ? time + "," + (i + 1) : time;
				}
			}

			// Both bounds apply, so boxes without a matching entry are never read.
			for (int i = 0; i < tags.length && i < all_tag.size(); i++) {
				if (place.equals("")) {
					place = tags[i].isChecked() ? place + all_tag.get(i).getId() : place;
				} else {
					place = tags[i].isChecked() ? place + "," + all_tag.get(i).getId() : place;
				}
			}

			Intent intent = new Intent();
			// The caller receives code 97, with the place, time and type extras added to this same
			// intent.
			setResult(97, intent);
			intent.putExtra("place", place);
			intent.putExtra("time", time);
			intent.putExtra("type",type);
			finish();
			break;
		case R.id.iv_day_month:
			if (type == "1") {
				type = "2";
				iv_day_month.setImageResource(R.drawable.ic_check_month);
			} else {
				type = "1";
				iv_day_month.setImageResource(R.drawable.ic_check_day);
			}
			break;

		default:
			break;
		}
	}
}
