/*
 * Shows a phone-and-password login screen, sends the credentials to the login API through the
 * shared Volley queue, and saves the returned user state. The two text watchers only recolour the
 * fields as the user types; the login button runs gotoLogin, which validates again, starts the
 * progress dialog and the base-class timer, then queues a tagged request. The success and error
 * listeners, the timer callback onTimeFinsh and onDestroy all stop or cancel the same request
 * through TAG_LOGINREQUEST. A "REGISTRATION" broadcast, or a finished certification prompt, closes
 * the screen.
 */
package com.jalmetor.momagiclamp.activity.registe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity.TimeFinshListener;
import com.jalmetor.momagiclamp.bean.LoginBaseBean;
import com.jalmetor.momagiclamp.common.MD5;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.DialogFactory;

public class LoginActivity extends BaseActivity implements OnClickListener,TimeFinshListener {
	private EditText phoneEdt ,pwdEdt;//手机号//密码
	private Button loginBtn;//登录
	private ImageView cannelImg;
	private TextView zhuceTv ,forgetTv;//注册//忘记密码
	
	private RequestQueue mVolleyQueue;//队列
	private Context mContext;
	
	/**
	 * Written by the text watchers on every keystroke, then read again from the fields in
	 * gotoLogin, so the values sent are whatever the fields hold at click time.
	 */
	private String phone , pass;
	
	/**
	 * One tag shared by the login request, onDestroy and onTimeFinsh, so either path can cancel
	 * the request that is in flight.
	 */
	private final String TAG_LOGINREQUEST = "LOGINREQUEST";
	private GsonPostRequest<LoginBaseBean> mLoginRequest;
	
	private DialogFactory mDialogFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		mContext = LoginActivity.this;
		// Registers this activity with the base class, so that onTimeFinsh is called when the
		// timer started by startTime in gotoLogin runs out.
		setTimeFinshListener(this);
		
		//广播
		registerBoradcastReceiver();
		//dialog
		mDialogFactory = new DialogFactory(mContext);
		//获取请求实例
		mVolleyQueue = MyVolley.getRequestQueue();

		inintView();
		
	}
	
	/**
	 * 初始化控件
	 */
	private void inintView(){
		phoneEdt = (EditText) findViewById(R.id.phone_ed);
		phoneEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This only gives colour feedback: the field turns login_btn coloured once
				// Utils.isMobileNum accepts it, and white otherwise. It never enables or blocks
				// the login button.
				phone = phoneEdt.getText().toString();
				if(phone!=null && Utils.isMobileNum(phone)){
					phoneEdt.setTextColor(getResources().getColor(R.color.login_btn));
				}else{
					phoneEdt.setTextColor(getResources().getColor(R.color.white));
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		pwdEdt = (EditText) findViewById(R.id.pass_ed);
		pwdEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				pass = pwdEdt.getText().toString();
				if(pass!=null && Utils.isPassWord(pass)){
					pwdEdt.setTextColor(getResources().getColor(R.color.login_btn));
				}else{
					pwdEdt.setTextColor(getResources().getColor(R.color.white));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		
		cannelImg = (ImageView) findViewById(R.id.cannel);
		cannelImg.setOnClickListener(this);
		
		zhuceTv = (TextView) findViewById(R.id.zhuce_tv);
		zhuceTv.setOnClickListener(this);
		
		forgetTv = (TextView) findViewById(R.id.wjmf_tv);
		forgetTv.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.cannel:
			finish();
			
			break;
		case R.id.login_btn:
			gotoLogin();
			break;
		case R.id.zhuce_tv:
			mIntent.setClass(mContext, RegistrationActivity.class);
			startActivity(mIntent);
			break;

		case R.id.wjmf_tv:
			mIntent.setClass(mContext, ForgetActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 登录操作
	 */
	private void gotoLogin(){

		// The checks below run in order and stop at the first failure, showing one toast. The
		// phone is checked before the password, so a bad phone hides a bad password.
		phone = phoneEdt.getEditableText().toString();
		pass = pwdEdt.getEditableText().toString();

		if(phone == null){
			Utils.toast(mContext, "请填写手机号");
		}else if(!Utils.isMobileNum(phone)){
			Utils.toast(mContext, "请填写正确的手机号");
		}else if(pass == null){
			Utils.toast(mContext, "请填写密码");
		}else if(!Utils.isPassWord(pass)){
			Utils.toast(mContext, "请填写正确的密码");
		}else{
			// Both the dialog and the timer are stopped in the response and error listeners. The
			// timer covers a request that never returns.
			startProgressDialog("登录");
			startTime();	
			
			Class tag_Class = LoginBaseBean.class;
			
			NetWorkStub mNetWorkStub = new NetWorkBuilder();
			// The plain password is never sent. It is hashed with MD5.get32MD5 and passed with the
			// phone to getLoginBuilder to build the POST parameters.
			mLoginRequest = new GsonPostRequest<LoginBaseBean>("https://api.app-server.example/api_v2/index.php/login", 
					tag_Class,
					mNetWorkStub.getLoginBuilder(phone, MD5.get32MD5(pass)),
					new Response.Listener<LoginBaseBean>() {
						@Override
						public void onResponse(LoginBaseBean response) {
							stopTime();
							stopProgressDialog();

							try {
								if(response.getResult()!=null && !response.getResult().equals("") ){
									// A result of "1" means success. Any other result, or an empty
									// one, shows the server's msg instead.
									if(response.getResult().equals("1")){
										Utils.saveUid(mContext, response.getData().getUid());
										Utils.saveIsLogin(mContext, true);
										// The certification flag is parsed as an int and decides
										// what comes next. For example, 0 asks whether to apply
										// for a credit account, 2 offers to resubmit after a
										// failed review, and any other value such as 1 simply
										// closes the screen. A value that is not a number, or
										// missing data, throws and is caught below.
										Utils.saveRenzheng(mContext, Integer.parseInt(response.getData().getIscertification()));
										Utils.saveIsLogin(mContext, true);
										Utils.toast(mContext, "登录成功！");
										if(Integer.parseInt(response.getData().getIscertification()) == 0){
											showDilogtwo("提示", "是否申请成为信用账户?", "否","是");
										}else if(Integer.parseInt(response.getData().getIscertification()) == 2){
											showDilogtwo("提示", "您提交的信用账户审核失败，是否重新审核?", "否","是");
										}else{
											finish();
										}
									}else {
										Utils.toast(mContext, response.getMsg());
									}
								}else{
									Utils.toast(mContext, response.getMsg());
								}
							} catch (Exception e) {
								// The catch also covers a null getData(), so bad payloads end in a
								// generic retry toast and do not crash the screen.
								Utils.toast(mContext, "数据异常，请再试一次!");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							stopProgressDialog();
							stopTime();
							
							MyVolleyError mError = new MyVolleyError();
							Utils.toast(mContext, mError.getError(error));
						}
					});
			
			mLoginRequest.setTag(TAG_LOGINREQUEST);
			mVolleyQueue.add(mLoginRequest);
		}
	}
	private void showDilogtwo(String title, String content, String left, String right) {
		// The right label is passed before the left one. Both buttons close the dialog and finish
		// this activity; only okTextView first opens RegistVerifyStep1Activity.
		mDialogFactory.createMakeSureDialog(title, content, right,left);
		mDialogFactory.okTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialogFactory.closeDialog();
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, RegistVerifyStep1Activity.class);
				startActivity(mIntent);
				finish();
			}
		});
		mDialogFactory.noTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialogFactory.closeDialog();
				finish();
			}
		});
	}
	@Override
	public void onDestroy() {
		// 取消广播
		if (mBroadcastReceiver != null) {
			// The receiver field is set when the activity is built, before onCreate registers it,
			// so this null check only guards against the field being cleared.
			unregisterReceiver(mBroadcastReceiver);
		}
		// 停止对话框
		stopProgressDialog();
		// 请求队列
		if (mVolleyQueue != null) {
			// Cancelling by tag keeps Volley from delivering a late response or error to listeners
			// of a screen that has been destroyed.
			mVolleyQueue.cancelAll(TAG_LOGINREQUEST);
		}

		super.onDestroy();
	}
	
	/**
	 * 广播接收器
	 */
	public void registerBoradcastReceiver() {
		// 注册广播信息

		IntentFilter myIntentFilter = new IntentFilter();
		// Lets another screen close this login screen by sending a "REGISTRATION" broadcast.
		myIntentFilter.addAction("REGISTRATION");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * 广播监听
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null && action.equals("REGISTRATION")) {
					finish();
				}
			}
		}
	};

	@Override
	public void onTimeFinsh() {
		// The request is cancelled here, so a reply that arrives after the timeout is not
		// delivered to the listeners.
		Utils.toast(mContext, "网络连接超时，请再试一次！");
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_LOGINREQUEST);
		}
	}
	
}
