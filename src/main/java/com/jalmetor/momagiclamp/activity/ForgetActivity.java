/*
 * Resets a password by SMS code. sendVerificationCode validates the phone number, starts a 60
 * second countdown and queues a code request. submitReset checks phone, code, password and
 * confirmation in order, then posts them with the password passed through CryptoUtils.encode.
 * canSendCode gates the send button in onClick, and watchers attached in initViews receive each
 * field's edits. Every request carries requestTag so a timeout or onDestroy can cancel it, and
 * onDestroy also stops the countdown.
 */
package com.jalmetor.momagiclamp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.common.CryptoUtils;
import com.jalmetor.momagiclamp.model.ApiResponse;
import com.jalmetor.momagiclamp.net.ApiServiceImpl;
import com.jalmetor.momagiclamp.net.GsonRequest;
import com.jalmetor.momagiclamp.net.JsonRequest;
import com.jalmetor.momagiclamp.net.RequestManager;
import com.jalmetor.momagiclamp.view.HeadBar;

/**
 * 忘记密码 页面
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener,
		NetworkErrorListener {

	private final String requestTag = "FORGETREQUEST";
	Context context;
	private HeadBar headBar;
	/** 手机输入框 */
	EditText phoneInput;
	/** 验证码输入框 */
	EditText codeInput;
	/** 密码输入框 */
	EditText passwordInput;
	/** 确认密码输入 */
	EditText confirmInput;
	/** 确认按钮 */
	private Button submitButton;
	/** 发送验证码按钮 */
	Button sendCodeButton;
	/** 找回手机号失败 */
	ImageView phoneCheckIcon;
	/** 验证码失败 */
	ImageView codeCheckIcon;
	/** 密码失败 */
	ImageView passwordCheckIcon;
	/** 确认失败 */
	ImageView confirmCheckIcon;

	/** 找回手机号 */
	String phone;
	/** 验证码 */
	String code;
	/** 密码 */
	String password;
	/** 确认密码 */
	String confirmPassword;
	/** 网络请求队列 */
	private RequestQueue requestQueue;
	/** 发送验证码请求体 */
	private JsonRequest<ApiResponse> sendCodeRequest;
	/** 找回密码请求体 */
	private GsonRequest<ApiResponse> resetRequest;
	/** 自定义短信验证码计时Timer */
	private SmsCountDownTimer countDownTimer;

	/** 标识符，成功或失败 */
	boolean canSubmit = true, canSendCode = true;

	private void initViews() {
		headBar = (HeadBar) findViewById(R.id.forget_head_bar);
		headBar.setOnLeftButtonClickListener(new ForgetBackListener(this));
		phoneInput = (EditText) findViewById(R.id.forget_phone_input);
		phoneInput.addTextChangedListener(new ForgetPhoneWatcher(this));
		codeInput = (EditText) findViewById(R.id.forget_sms_input);
		codeInput.addTextChangedListener(new ForgetCodeWatcher(this));
		passwordInput = (EditText) findViewById(R.id.forget_password_input);
		passwordInput.addTextChangedListener(new ForgetPasswordWatcher(this));
		confirmInput = (EditText) findViewById(R.id.forget_confirm_input);
		confirmInput.addTextChangedListener(new ForgetConfirmWatcher(this));

		phoneCheckIcon = (ImageView) findViewById(R.id.forget_phone_check_icon);
		codeCheckIcon = (ImageView) findViewById(R.id.forget_code_check_icon);
		passwordCheckIcon = (ImageView) findViewById(R.id.forget_password_check_icon);
		confirmCheckIcon = (ImageView) findViewById(R.id.forget_confirm_check_icon);

		submitButton = (Button) findViewById(R.id.forget_submit_button);
		submitButton.setOnClickListener(this);
		sendCodeButton = (Button) findViewById(R.id.forget_send_code_button);
		sendCodeButton.setOnClickListener(this);
	}

	/**
	 * 发送验证码 请求
	 */
	private void sendVerificationCode() {

		phone = phoneInput.getEditableText().toString();
		// Only a number that passes isPhoneNumber starts anything; otherwise the tap does nothing
		// and shows no message.
		if (phone != null) {
			if (CommonUtils.isPhoneNumber(phone)) {
				showLoading("加载中");
				startRequestTimer();
				// The countdown starts together with the request, before any response, so the send
				// button turns gray at once.
				startCountDown();

				sendCodeRequest = new JsonRequest<ApiResponse>(
						new ApiServiceImpl().sendCodeUrl(phone, "2"),
						ApiResponse.class, null,
						new ForgetSendCodeSuccessListener(this), new ForgetSendCodeErrorListener(this));
				sendCodeRequest.setTag(requestTag);
				requestQueue.add(sendCodeRequest);
			}
		}
	}

	/***
	 * submit提交 重置密码
	 */
	private void submitReset() {

		phone = phoneInput.getEditableText().toString();
		code = codeInput.getEditableText().toString();
		password = passwordInput.getEditableText().toString();
		confirmPassword = confirmInput.getEditableText().toString();

		// Checks run in order and stop at the first failure with a toast, so one problem is
		// reported per tap; a valid phone with a badly formed code shows only the code message.
		if (phone == null) {
			CommonUtils.showToast(context, "请输入手机号");
		} else if (!CommonUtils.isPhoneNumber(phone)) {
			CommonUtils.showToast(context, "请输入正确的手机号");

		} else if (code == null) {
			CommonUtils.showToast(context, "请输入手机验证码");

		} else if (!CommonUtils.isVerifyCode(code)) {
			CommonUtils.showToast(context, "请输入正确的手机验证码");

		} else if (password == null) {
			CommonUtils.showToast(context, "请输入密码");

		} else if (!CommonUtils.isPassword(password)) {
			CommonUtils.showToast(context, "请输入正确的密码");

		} else if (confirmPassword == null) {
			CommonUtils.showToast(context, "请输入确认密码");

		} else if (!confirmPassword.equals(password)) {
			CommonUtils.showToast(context, "两次密码不相符");

		} else {
			// 在验证通过的情况下提交信息
			showLoading("提交中");
			startRequestTimer();

			// Only the password goes through CryptoUtils.encode; the phone and code are sent as
			// typed.
			resetRequest = new GsonRequest<ApiResponse>(
					"http://www.app-backend.example/api/index.php/password_forget",
					ApiResponse.class,
					new ApiServiceImpl().forgetPasswordParams(phone, code,
							CryptoUtils.encode(password)),
					new ForgetResetSuccessListener(this),
					new ForgetResetErrorListener(this));
			resetRequest.setTag(requestTag);
			requestQueue.add(resetRequest);
		}
	}

	/**
	 * 开始倒计时服务 即60秒时间
	 */
	private void startCountDown() {
		// An existing timer is reused; 60000 ms with a 1000 ms interval gives about 60 ticks,
		// handled inside SmsCountDownTimer.
		if (countDownTimer == null) {
			countDownTimer = new SmsCountDownTimer(this, 60000L, 1000L);
		}
		countDownTimer.start();
		if (sendCodeButton != null) {
			sendCodeButton.setBackgroundResource(R.drawable.shape_btn_gray);
		}
	}

	/**
	 * 取消倒计时服务
	 */
	private void cancelCountDown() {
		if (countDownTimer != null) {
			// Setting it to null makes the next startCountDown build a fresh timer.
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * 网络超时 再试一次
	 */
	@Override
	public void onNetworkTimeout() {
		CommonUtils.showToast(context, "网络连接超时，请再试一次！");
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.forget_send_code_button:
			// 收回屏幕上的软件盘
			CommonUtils.hideKeyboard(context);
			// A new code is sent only while canSendCode is true.
			if (canSendCode) {
				sendVerificationCode();
			}
			break;
		case R.id.forget_submit_button:
			// 收回屏幕上的软件盘
			CommonUtils.hideKeyboard(context);
			submitReset();
			break;

		default:
			break;
		}
	}

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		context = this;

		setNetworkErrorListener(this);
		// Init RequestQueue.
		requestQueue = RequestManager.getRequestQueue();

		initViews();
	}

	/**
	 * ondestroy
	 */
	@Override
	public void onDestroy() {
		// The countdown is cancelled first so no tick runs against the destroyed activity.
		cancelCountDown();
		dismissLoading();
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
		super.onDestroy();
	}
}
