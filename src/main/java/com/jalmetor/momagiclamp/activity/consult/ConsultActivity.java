/*
 * Lets the user type a consultation message about a product and post it to the server. onCreate
 * takes the product id and type from the launching intent. onResume may replace the product id
 * with one carried in a push notification's custom JSON. The send button rejects empty text, shows
 * a progress dialog, builds a POST from the user id, product id, type and text, and queues it
 * under a tag so onDestroy can cancel it. A result of "1" closes the screen; any other reply, or a
 * network error, is shown as a toast.
 */
package com.jalmetor.momagiclamp.activity.consult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultActivity extends BaseActivity {

	private Context mContext;
	private HeadBar mHeadBar;
	private EditText mEditText;
	/**
	 * Starts as "" but onCreate overwrites it from the intent, and refresh may overwrite it again
	 * from push content.
	 */
	private String prouct_id = "";
	private String type = "";
	private TextView sTextView;
	private Button sendTv;

	private RequestQueue mVolleyQueue;
	private GsonPostRequest<BaseBean> mSendMsgRequest;
	/**
	 * Shared by setTag on each send request and cancelAll in onDestroy; both must use the same
	 * value.
	 */
	private final String TAG_DOZIXUNREQUEST = "DOZIXUNREQUEST";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		mContext = this;
		// getStringExtra returns null when the extra is absent, so this and type can end up null
		// rather than "".
		prouct_id = getIntent().getStringExtra("prouct_id");
		type = getIntent().getStringExtra("type");
		mVolleyQueue = MyVolley.getRequestQueue();
		inintView();
		
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent() calls return this newest intent; the extras read in
		// onCreate are not read again here.
		super.onNewIntent(intent);
		// 在启动时设置intent
		setIntent(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 在onPause中调用 onActivityStoped
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The click result is passed on even when null; refresh ignores a null result or empty
		// custom content.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		refresh(click);
	}
	
	/****************** 信息推送 ********************/
	private void refresh(XGPushClickedResult click) {
		if (click != null) {
			// 判断是否来自信鸽的打开方式
			String customContent = click.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					// If the JSON lacks this key, or the content is not valid JSON, the exception
					// is caught and the previous product id stays.
					prouct_id = obj.getString("prouct_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_consult_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button leftButton) {
				finish();
			}
		});
		mEditText = (EditText) findViewById(R.id.et_consult);
		sendTv = (Button) findViewById(R.id.btn_submit);
		sTextView = (TextView) findViewById(R.id.tv_num);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts the whole current text, not just the change. Typing "abc" shows 3, and
				// deleting one character shows 2.
				int num =mEditText.getEditableText().toString().length();
				sTextView.setText(num+"");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		sendTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideInput(mContext);
				// Empty text stops here with a toast, so no dialog, timer or request is started.
				if (mEditText.getText().toString() == null||mEditText.getText().toString().equals("")) {
					Utils.showToast(mContext, "请输入咨询内容！");
					return;
				}
				startProgressDialog("发送中");
				// Each response callback below calls stopTime, matching this start.
				startTime();
				NetWorkStub stub1 = new NetWorkBuilder();
				mSendMsgRequest = new GsonPostRequest<BaseBean>("http://shop.example/api_v2/index.php/product_consultation",
						BaseBean.class,
						stub1.getDoZiXunBuilder(Utils.getUid(mContext),
								prouct_id, type, mEditText.getText().toString()),
						new Response.Listener<BaseBean>() {

							@Override
							public void onResponse(BaseBean response) {
								stopTime();
								stopProgressDialog();
								try {
									// Only the exact string "1" counts as success. For example,
									// "0" or a null result toasts the server's message instead.
									if (response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")) {
										finish();
									} else {
										Utils.toast(mContext,
												response.getMsg());
									}
								} catch (Exception e) {
									// Any exception in the block above, such as a null response,
									// ends here with a generic retry message.
									Utils.toast(mContext,
											"数据异常，请再试一次！");
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								stopProgressDialog();
								stopTime();
								MyVolleyError aMyVolleyError = new MyVolleyError();
								Utils.toast(mContext,
										aMyVolleyError.getError(error));
							}
						});
				// Tagging lets onDestroy cancel this request while it is still pending.
				mSendMsgRequest.setTag(TAG_DOZIXUNREQUEST);
				mVolleyQueue.add(mSendMsgRequest);
			}
		});

	}

	@Override
	public void onDestroy() {
		stopProgressDialog();
		if (mVolleyQueue != null) {
			// Cancelling by tag stops Volley from delivering a late response to callbacks that
			// would touch this finished activity.
			mVolleyQueue.cancelAll(TAG_DOZIXUNREQUEST);
		}

		super.onDestroy();
	}
}
