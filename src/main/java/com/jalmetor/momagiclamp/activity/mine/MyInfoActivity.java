/*
 * Shows the user's profile, fetched by one tagged Volley GET request keyed by the uid from
 * Utils.getUid. The scroll view holding the fields stays hidden until a response with result "1"
 * fills it. Any other result, an exception, a network error or the timer running out hides it and
 * shows the retry panel, whose button runs inintData again. Tapping the address row opens
 * AddressActivity, and its result overwrites the consignee, consignee phone and address fields.
 */
package com.jalmetor.momagiclamp.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.address.AddressActivity;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.MyInfoBaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener, BaseActivity.TimeFinshListener {

	/**
	 * The request and both cancelAll calls use this tag, so only this screen's request is
	 * cancelled.
	 */
	private final String TAG_MYINFOREQUEST = "MYINFOREQUEST";

	private Context mContext;

	private HeadBar mHeadBar;

	private RequestQueue mVolleyQueue;
	private GsonGetRequest<MyInfoBaseBean> mMyInfoBaseBeanRequest;

	private ScrollView mScrollView;

	private TextView nameTv;
	private TextView shenfenTV;
	private TextView phoneTv;
	/**
	 * Holds the address contact phone (getAddress_phone), separate from phoneTv, which shows the
	 * profile phone (getPhone).
	 */
	private TextView tv_phone;
	private TextView emailTv;
	private TextView addressTv;
	private TextView tv_consignee;
	private View layout_address;

	private View againView;
	private TextView resultTv;
	private Button againBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		mContext = this;
		// Registers this activity to receive onTimeFinsh for the timer that inintData starts.
		setTimeFinshListener(this);
		mVolleyQueue = MyVolley.getRequestQueue();
		// Views are looked up before inintData runs, because it hides againView at once and its
		// callbacks write to these fields.
		inintView();
		inintAgainView();
		inintData();
	}

	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_myinfo_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button leftButton) {
				finish();
			}
		});
		mScrollView = (ScrollView) findViewById(R.id.sc);
		// Stays hidden until a successful response fills the fields, so blank labels never show.
		mScrollView.setVisibility(View.GONE);

		nameTv = (TextView) findViewById(R.id.name);
		shenfenTV = (TextView) findViewById(R.id.shenfenzheng);
		phoneTv = (TextView) findViewById(R.id.phone);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		emailTv = (TextView) findViewById(R.id.email);
		addressTv = (TextView) findViewById(R.id.dizhi);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		layout_address = findViewById(R.id.layout_address);
		layout_address.setOnClickListener(this);
	}

	private void inintAgainView() {
		againView = findViewById(R.id.again_view);
		againView.setVisibility(View.GONE);
		resultTv = (TextView) findViewById(R.id.result_msg);
		againBtn = (Button) findViewById(R.id.again);
		againBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inintData();
			}
		});
	}

	private void inintData() {
		againView.setVisibility(View.GONE);
		// The dialog and the timer start together. Both callbacks stop them before handling the
		// result.
		startProgressDialog("加载数据中");
		startTime();
		NetWorkStub nk = new NetWorkBuilder();
		mMyInfoBaseBeanRequest = new GsonGetRequest<MyInfoBaseBean>(nk.getMyInFoBuilder(Utils.getUid(mContext)),
				MyInfoBaseBean.class, null, new Response.Listener<MyInfoBaseBean>() {

					@Override
					public void onResponse(MyInfoBaseBean response) {
						stopTime();
						stopProgressDialog();
						try {
							// Only a result of "1" counts as success. For example, "0" or a null
							// result puts the server's msg in the retry panel.
							if ((response.getResult() != null && !response.getResult().equals(""))
									&& response.getResult().equals("1")) {
								nameTv.setText(response.getData().getName());
								shenfenTV.setText(response.getData().getIdcard());
								phoneTv.setText(response.getData().getPhone());
								tv_phone.setText(response.getData().getAddress_phone());

								emailTv.setText(response.getData().getEmail());
								addressTv.setText(response.getData().getAddress());
								// The consignee line is the order_detail_ren string with the
								// address name appended.
								tv_consignee.setText(getResources().getString(R.string.order_detail_ren)
										+ response.getData().getAddress_name());

								againView.setVisibility(View.GONE);
								mScrollView.setVisibility(View.VISIBLE);
							} else {
								againView.setVisibility(View.VISIBLE);
								resultTv.setText(response.getMsg());
								mScrollView.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							againView.setVisibility(View.VISIBLE);
							resultTv.setText("数据异常，请再试一次！");
							mScrollView.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mScrollView.setVisibility(View.GONE);
						stopTime();
						stopProgressDialog();
						// MyVolleyError.getError supplies the text shown for the network error.
						MyVolleyError aMyVolleyError = new MyVolleyError();
						againView.setVisibility(View.VISIBLE);
						resultTv.setText(aMyVolleyError.getError(error));
						mScrollView.setVisibility(View.GONE);
					}
				});
		// The tag is set before the request is queued, so onDestroy and onTimeFinsh can cancel it.
		mMyInfoBaseBeanRequest.setTag(TAG_MYINFOREQUEST);
		mVolleyQueue.add(mMyInfoBaseBeanRequest);
	}

	@Override
	public void onDestroy() {
		stopProgressDialog();
		if (mVolleyQueue != null) {
			// Cancelling stops a pending response from reaching this activity's views after it is
			// destroyed.
			mVolleyQueue.cancelAll(TAG_MYINFOREQUEST);
		}
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		// On timeout the retry panel is shown and the tagged request is cancelled, so a late
		// response cannot replace the message.
		mScrollView.setVisibility(View.GONE);
		resultTv.setText("网络连接超时，请再试一次！");
		againView.setVisibility(View.VISIBLE);
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_MYINFOREQUEST);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_address:
			Intent intent = new Intent();
			intent.setClass(mContext, AddressActivity.class);
			// Uses request code 98 to open the address picker.
			startActivityForResult(intent, 98);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, and only 98 is handled. A null name becomes "" so the label does
		// not end in "null". Phone and address are copied from the extras as they are.
		switch (resultCode) {
		case 98:
			if (null != data) {
				String name = data.getStringExtra("name");
				if (null == name) {
					name = "";
				}
				tv_consignee.setText(getResources().getString(R.string.order_detail_ren) + name);
				tv_phone.setText(data.getStringExtra("phone"));
				addressTv.setText(data.getStringExtra("address"));
			}
			break;
		}
	}
}
