/*
 * Runs the forgot-password screen: four input fields are checked on every edit to colour them and
 * set their status icons, and the phone check also decides whether the verification-code button
 * may be pressed. Pressing that button re-checks the phone number, starts a 60-second
 * CheckCountDown that locks the button, and sends a GET request for an SMS code; pressing the
 * submit button runs a chain of field checks, then POSTs the phone, the code and an MD5 hash of
 * the new password. Both requests share one Volley tag, so a timeout callback or onDestroy can
 * cancel them together. The fields bl and mPhoneNumEdIsOk are shared between the text watchers,
 * the click handler and the countdown, and keep the code button from being re-armed while a
 * countdown runs.
 */
package com.jalmetor.momagiclamp.activity.registe;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.common.MD5;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HeadBar;

/**
 * 文件：ForgetActivity.java
 * 描述：找回密码
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener, BaseActivity.TimeFinshListener{

	private Context mContext;
	
	private RequestQueue mVolleyQueue;
	private GsonGetRequest<BaseBean> mBaseBeanRequest;
	private GsonPostRequest<BaseBean> mForgetRequest;
	/**
	 * Tag given to both the code request and the reset request, so a single cancelAll call drops
	 * whichever of them is still pending.
	 */
	private final String TAG_FORGETREQUEST = "FORGETREQUEST";
	
	/**
	 * Created on first use and then reused for later countdowns; only stopCount sets it back to
	 * null.
	 */
	private CheckCountDown mCountDown;
	
	
	/**
	 * These four strings are refreshed by the text watchers and read again from the fields just
	 * before each request, so they always match what is on screen when sent.
	 */
	private String phone;
	private String code;
	private String pass;
	private String passagain;
	private EditText phoneEdt, codeEdt,pwdEdt, passagainEdt;
	private ImageView phoneimg, codeimg, passimg, passagainimg;
	private Button registBtn, codeBtn;
	
	/**
	 * False while a countdown is ticking (set in onTick) and true again in onFinish; the phone
	 * watcher reads it so that typing a valid number cannot unlock the code button mid-countdown.
	 */
	private boolean bl = true;
	/**
	 * Starts true and is updated by the phone watcher and by onFinish; onClick only sends a code
	 * request while it is true.
	 */
	private boolean mPhoneNumEdIsOk = true;
	private HeadBar mHeadBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpass);
		mContext=this;
		// Registers this activity for the base class's onTimeFinsh callback, which cancels the
		// pending requests on timeout.
		setTimeFinshListener(this);
		mVolleyQueue = MyVolley.getRequestQueue();
		inintView();
	}

	
	private void inintView() {
		mHeadBar = (HeadBar)findViewById(R.id.rlayout_forgetpass_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
			@Override
			public void onLeftButtonClicked(Button btn) {
				Utils.hideInput(mContext);
				finish();
			}
		});
		phoneEdt = (EditText)findViewById(R.id.et_userName);
		// On every edit the phone number is re-validated. A valid number during a countdown (bl
		// false) only changes the text colour and icon, and the button stays grey and unclickable.
		// Otherwise the button is enabled. An invalid number always disables the button and clears
		// mPhoneNumEdIsOk.
		phoneEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				phone = phoneEdt.getEditableText().toString();
				if (phone != null && Utils.isMobileNum(phone)) {
					mPhoneNumEdIsOk = true;
					if (!bl) {
						codeBtn.setBackgroundResource(R.drawable.yanzhengma_normal_bg);
						codeBtn.setClickable(false);
						phoneEdt.setTextColor(getResources().getColor(R.color.login_btn));
						phoneimg.setImageResource(R.drawable.icon_phone_true);
					}else{
						codeBtn.setBackgroundResource(R.drawable.yanzhengma_click_bg);
						codeBtn.setClickable(true);
						phoneEdt.setTextColor(getResources().getColor(R.color.login_btn));
						phoneimg.setImageResource(R.drawable.icon_phone_true);
					}
				} else {
					mPhoneNumEdIsOk = false;
					codeBtn.setBackgroundResource(R.drawable.yanzhengma_normal_bg);
					codeBtn.setClickable(false);
					phoneimg.setImageResource(R.drawable.icon_phone_false);
					phoneEdt.setTextColor(getResources().getColor(
							R.color.home_xsyh));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		codeEdt = (EditText)findViewById(R.id.et_code);
		// Gives visual feedback only; the code is checked again with isPhoneCode at submit time.
		codeEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				code = codeEdt.getEditableText().toString();
				if (code != null && Utils.isPhoneCode(code)) {
					codeEdt.setTextColor(getResources().getColor(
							R.color.login_btn));
					codeimg.setImageResource(R.drawable.icon_code_true);
				} else {
					codeEdt.setTextColor(getResources().getColor(
							R.color.home_xsyh));
					codeimg.setImageResource(R.drawable.icon_code_false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {			
			}
			
			@Override
			public void afterTextChanged(Editable s) {			
			}
		});
		
		
		pwdEdt = (EditText)findViewById(R.id.et_pass);
		// Colours the field by the isPassWord rule only; whether the two passwords match is
		// checked only at submit time.
		pwdEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				pass = pwdEdt.getEditableText().toString();
				if (pass != null && Utils.isPassWord(pass)) {
					pwdEdt.setTextColor(getResources().getColor(R.color.login_btn));
					passimg.setImageResource(R.drawable.icon_pass_true);
				}else{
					pwdEdt.setTextColor(getResources().getColor(R.color.home_xsyh));
					passimg.setImageResource(R.drawable.icon_pass_false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {		
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		passagainEdt = (EditText)findViewById(R.id.et_passagain);
		// Uses the same password rule as the first field, purely for display.
		passagainEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				passagain = passagainEdt.getEditableText().toString();
				if (passagain != null && Utils.isPassWord(passagain)) {
					passagainEdt.setTextColor(getResources().getColor(R.color.login_btn));
					passagainimg.setImageResource(R.drawable.icon_pass_true);
				}else{
					passagainEdt.setTextColor(getResources().getColor(R.color.home_xsyh));
					passagainimg.setImageResource(R.drawable.icon_pass_false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {			
			}
			
			@Override
			public void afterTextChanged(Editable s) {		
			}
		});
		phoneimg = (ImageView)findViewById(R.id.img_icon1);
		codeimg = (ImageView)findViewById(R.id.img_icon2);
		passimg = (ImageView)findViewById(R.id.img_icon3);
		passagainimg = (ImageView)findViewById(R.id.img_icon4);
		registBtn = (Button)findViewById(R.id.regit_btn);
		registBtn.setOnClickListener(this);
		codeBtn = (Button)findViewById(R.id.btn_phoneCode);
		codeBtn.setOnClickListener(this);
	}
	
	

	@Override
	public void onClick(View v) {
		// The submit button always runs its own validation chain, but the code button is gated by
		// mPhoneNumEdIsOk.
		switch (v.getId()) {
		case R.id.regit_btn:
			Utils.hideInput(mContext);
			//找回密码
			getRegistRequest();
			break;
		case R.id.btn_phoneCode:
			Utils.hideInput(mContext);
			if(mPhoneNumEdIsOk){
				getCodeVerifyRequest();
			}
			break;
		default:
			break;
		}
	}	
	//获取验证码
	private void getCodeVerifyRequest(){
		// Re-checks the number even though the click was gated, because mPhoneNumEdIsOk starts
		// true before any text is typed; an invalid number sends nothing and starts no countdown.
		phone = phoneEdt.getEditableText().toString();
		if (phone != null && Utils.isMobileNum(phone)) {
			startProgressDialog("加载中");
			// The countdown starts before the reply arrives, so the button locks at the first tick
			// even if the request later fails.
			startTime();
			startCount();
			NetWorkStub stub = new NetWorkBuilder();
			mBaseBeanRequest = new GsonGetRequest<BaseBean>(stub.getValidCodeBuilder(phone, "2"), BaseBean.class,null, new Response.Listener<BaseBean>() {

				@Override
				public void onResponse(BaseBean arg0) {
					stopTime();
					stopProgressDialog();
					try {
						// A result of "1" means the code was sent; any other or empty result shows
						// the server's message, and an exception while reading the bean (for
						// example a null response) shows a generic retry message.
						if(arg0.getResult()!=null&&!arg0.getResult().equals("")){
							if(arg0.getResult().equals("1")){
								Utils.showToast(mContext, "获取验证码成功，请查看手机短信！");
							}else{
								Utils.showToast(mContext, arg0.getMsg());
							}
						}else{
							Utils.showToast(mContext, arg0.getMsg());
						}
					} catch (Exception e) {
						Utils.showToast(mContext, "数据异常，请再试一次！");
					}
					
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					// cancel() alone does not call onFinish, so onFinish is invoked directly to
					// restore the button label and clickability at once and let the user retry.
					stopTime();
					stopProgressDialog();
					if(mCountDown!=null){
						mCountDown.cancel();
						mCountDown.onFinish();
					}
					MyVolleyError aMyVolleyError = new MyVolleyError();
					Utils.toast(mContext, aMyVolleyError.getError(arg0));
				}
			});
			// Tagged so that onTimeFinsh and onDestroy can cancel it.
			mBaseBeanRequest.setTag(TAG_FORGETREQUEST);
			mVolleyQueue.add(mBaseBeanRequest);
		}
	}
	
	//找回密码
	private void getRegistRequest() {
		phone = phoneEdt.getEditableText().toString();
		code = codeEdt.getEditableText().toString();
		pass = pwdEdt.getEditableText().toString();
		passagain = passagainEdt.getEditableText().toString();
		// The checks run in order and only the first failing one is shown; for example, a valid
		// phone with a five-character code that fails isPhoneCode stops at the code message and no
		// request is sent.
		if (phone == null) {
			Utils.toast(mContext, "请输入手机号");
		} else if (!Utils.isMobileNum(phone)) {
			Utils.toast(mContext, "请输入正确的手机号");
		} else if (code == null) {
			Utils.toast(mContext, "请输入手机验证码");
		} else if (!Utils.isPhoneCode(code)) {
			Utils.toast(mContext, "请输入正确的手机验证码");
		} else if (pass == null) {
			Utils.toast(mContext, "请输入密码");
		} else if (!Utils.isPassWord(pass)) {
			Utils.toast(mContext, "请输入正确的密码");
		}else if (passagain == null) {
			Utils.toast(mContext, "请输入确认密码");
		} else if(!passagain.equals(pass)){
			Utils.toast(mContext, "两次密码不相符");
		} else {
			startProgressDialog("提交中");
			startTime();
			Class c=BaseBean.class;
			NetWorkStub stub = new NetWorkBuilder();
			// The password goes into the POST body only as its get32MD5 hash, together with the
			// phone number and the code.
			mForgetRequest = new GsonPostRequest<BaseBean>("https://www.lamp-service.example/api_v2/index.php/password_forget",c,stub.forgetPassCodeBuilder(phone, code, MD5.get32MD5(pass)), new Response.Listener<BaseBean>() {

				@Override
				public void onResponse(BaseBean arg0) {
					stopTime();
					stopProgressDialog();
					try {
						if(arg0.getResult()!=null&&!arg0.getResult().equals("")){
							// Only a result of "1" closes the screen; every other outcome leaves
							// the user on the form to try again.
							if(arg0.getResult().equals("1")){
								Utils.toast(mContext, "找回密码成功！");
								finish();
							}else{
								Utils.toast(mContext, arg0.getMsg());
							}
						}else{
							Utils.toast(mContext, arg0.getMsg());
						}
					} catch (Exception e) {
						Utils.toast(mContext, "数据异常，请再试一次!");
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					// No countdown is involved here, so only the dialog and the base-class timer
					// are stopped.
					stopProgressDialog();
					stopTime();
					MyVolleyError aMyVolleyError = new MyVolleyError();
					Utils.toast(mContext, aMyVolleyError.getError(arg0));
				}
			});
			mForgetRequest.setTag(TAG_FORGETREQUEST);
			mVolleyQueue.add(mForgetRequest);
		}
	}
	/**
	 * 倒计时。。
	 */
	private void startCount(){
		// Calling start() on the reused instance restarts it from the full 60000 ms.
		if (mCountDown == null) {
			mCountDown = new CheckCountDown(60000, 1000);
		}
		mCountDown.start();
		if (codeBtn != null){
			// The grey background shows the button is locked until the first onTick disables it.
			codeBtn.setBackgroundResource(R.drawable.yanzhengma_normal_bg);
		}
	}
	private void stopCount(){
		// Nulling the field makes the next startCount build a new timer.
		if (mCountDown != null) {
			mCountDown.cancel();
			mCountDown = null;
		}
	}
	@Override
	public void onDestroy() {
		// Cancels the countdown and both tagged requests before the activity goes away, so no tick
		// or response handler touches its views afterwards.
		stopCount();
		stopProgressDialog();
		if(mVolleyQueue!=null){
			mVolleyQueue.cancelAll(TAG_FORGETREQUEST);
		}
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		// Called back through the listener registered in onCreate; cancelling by tag drops both
		// the code and the reset requests, so a late reply cannot run its success handler.
		Utils.toast(mContext, "网络连接超时，请再试一次！");
		if(mVolleyQueue!=null){
			mVolleyQueue.cancelAll(TAG_FORGETREQUEST);
		}
	}

	/**
	 * Drives the button lock and its label; the outer activity creates it as 60000 ms with a 1000
	 * ms step.
	 */
	private class CheckCountDown extends CountDownTimer {

		public CheckCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Resets bl and re-checks the phone field, since the user may have edited it during the
		 * countdown; the button is re-enabled only if the current number is valid.
		 */
		public void onFinish() {
			codeBtn.setText("获取验证码");
			codeBtn.setEnabled(true);
			if (codeBtn != null){
				bl = true;
				String phone = phoneEdt.getText().toString();
				if(Utils.isMobileNum(phone)){
					mPhoneNumEdIsOk = true;
					codeBtn.setBackgroundResource(R.drawable.yanzhengma_click_bg);
					codeBtn.setClickable(true);
				}else{
					mPhoneNumEdIsOk = false;
					codeBtn.setBackgroundResource(R.drawable.yanzhengma_normal_bg);
					codeBtn.setClickable(false);
				}
			}
		}

		/**
		 * The first tick sets bl false and disables the button; later ticks only update the label,
		 * which shows whole seconds, so 42500 ms left shows "42".
		 */
		public void onTick(long millisUntilFinished) {
			if (codeBtn.isEnabled()) {
				bl = false;
				codeBtn.setEnabled(false);
			}
			codeBtn.setText(millisUntilFinished / 1000 + "");
		}

	}
}
