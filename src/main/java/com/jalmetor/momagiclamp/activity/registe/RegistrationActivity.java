/*
 * Runs the sign-up screen: each of the four text fields is checked as it changes and marked with a
 * pass or fail colour and icon. The code button requests a verification code for the phone number
 * and then locks itself for the 60-second CheckCountDown. The register button validates phone,
 * code and password before posting them, with the password MD5-hashed. Both network calls are
 * Volley requests sharing one tag and wrapped in the base class's progress dialog and
 * startTime/stopTime pair, so onTimeFinsh and onDestroy can cancel them together. The flags
 * codeReady and mPhoneNumEdIsOk are shared by the phone watcher, the countdown and the
 * code-request handlers to decide whether the code button is clickable.
 */
package com.jalmetor.momagiclamp.activity.registe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.other.WebViewActivity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.LoginBaseBean;
import com.jalmetor.momagiclamp.common.MD5;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.DialogFactory;
import com.jalmetor.momagiclamp.view.HeadBar;

/**
 * User registration screen.
 *
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener,BaseActivity.TimeFinshListener {
		   
	/**
	 * This activity itself, kept so the anonymous listeners and the inner timer class can use it
	 * for toasts, dialogs and intents.
	 */
	private Context mContext;
	
	private HeadBar mHeadBar;;
	
	private EditText phoneEdt,codeEdt,pwdEdt,tuiguangEdt;
	
	private Button registBtn,codeBtn;
	
	/**
	 * Created lazily by startCount and set back to null by stopCount, so a request after a failed
	 * code response builds a fresh timer.
	 */
	private CheckCountDown mCountDown;
	
	/**
	 * Copies of the field text, refreshed by the watchers and read again by each request method
	 * before it is used.
	 */
	private String phone,code,pass,tuiguang;
	
	//whether a new verification code may be requested (false while counting down)
	private boolean codeReady = true; 
	//whether the entered phone number is valid for requesting a code
	private boolean mPhoneNumEdIsOk = true;
	private DialogFactory mDialogFactory;
	private GsonGetRequest<BaseBean> mBaseBeanRequest;
	private GsonPostRequest<LoginBaseBean> mRegistBaseBeanRequest;
	private RequestQueue mVolleyQueue;
	//volley request tag
	private final String TAG_REGISTRATIONREQUEST = "REGISTRATIONREQUEST";
	/**
	 * Status icons beside the phone, code, password and referral fields, switched between their
	 * true and false images by the watchers.
	 */
	private ImageView phoneimg,codeimg,passimg,tuiguangimg;
	private LinearLayout ll_popup;  
	/**
	 * parenView is the inflated root layout, kept so the agreement popup can be anchored to it
	 * with showAtLocation.
	 */
	private View parenView,xieyiView;
	private PopupWindow pop = null; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating the layout by hand rather than passing the layout id keeps a reference to the
		// root view for the popup.
		parenView = getLayoutInflater().inflate(R.layout.activity_registration, null);
		setContentView(parenView);
		mContext = this;
		// Registers this activity with the base class so that onTimeFinsh is called back for this
		// screen.
		setTimeFinshListener(this);
		mDialogFactory = new DialogFactory(mContext);
		mVolleyQueue = MyVolley.getRequestQueue();
		inintView();
	}
	
	private void inintView(){
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_registration_headbar);
		mHeadBar.setOnLeftButtonClickListener(new com.jalmetor.momagiclamp.view.HeadBar.LeftButtonClickListener() {
			
			@Override
			public void onLeftButtonClicked(Button left) {
				Utils.hideInput(mContext);
				finish();
			}
		});
		
		phoneEdt = (EditText) findViewById(R.id.et_userName);
		// Re-checks the number on every keystroke and sets mPhoneNumEdIsOk, which the code button
		// click relies on.
		phoneEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phone = phoneEdt.getEditableText().toString();
				if(phone!=null && Utils.isMobileNum(phone)){
					mPhoneNumEdIsOk = true;
					// A countdown is running, so the number is shown as valid but the button stays
					// unclickable until onFinish sets codeReady back to true.
					if(!codeReady){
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
				}else{
					// Any invalid number disables the code button even when no countdown is
					// running.
					mPhoneNumEdIsOk = false;
					codeBtn.setBackgroundResource(R.drawable.yanzhengma_normal_bg);
					codeBtn.setClickable(false);
					phoneimg.setImageResource(R.drawable.icon_phone_false);
					phoneEdt.setTextColor(getResources().getColor(R.color.home_xsyh));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		codeEdt = (EditText) findViewById(R.id.et_code);
		codeEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				code = codeEdt.getEditableText().toString();
				if(code!=null && Utils.isPhoneCode(code)){
					codeEdt.setTextColor(getResources().getColor(R.color.login_btn));
					codeimg.setImageResource(R.drawable.icon_code_true);
				}else{
					codeEdt.setTextColor(getResources().getColor(R.color.home_xsyh));
					codeimg.setImageResource(R.drawable.icon_code_false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		pwdEdt = (EditText) findViewById(R.id.et_pass);
		pwdEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				pass = pwdEdt.getEditableText().toString();
				if(pass!=null && Utils.isPassWord(pass)){
					pwdEdt.setTextColor(getResources().getColor(R.color.login_btn));
					passimg.setImageResource(R.drawable.icon_pass_true);
				}else{
					pwdEdt.setTextColor(getResources().getColor(R.color.home_xsyh));
					passimg.setImageResource(R.drawable.icon_pass_false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tuiguangEdt = (EditText) findViewById(R.id.et_tuiguang);
		tuiguangEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tuiguang = tuiguangEdt.getEditableText().toString();
				// The referral code counts as valid only at exactly 10 characters; this is display
				// only, since getRegistRequest sends the referral text whatever its length,
				// including empty.
				if(tuiguang!=null && tuiguang.length()==10){
					tuiguangEdt.setTextColor(getResources().getColor(R.color.login_btn));
					tuiguangimg.setImageResource(R.drawable.icon_tuiguang_true);
				}else{
					tuiguangEdt.setTextColor(getResources().getColor(R.color.home_xsyh));
					tuiguangimg.setImageResource(R.drawable.icon_tuiguang_false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The watchers above use these icons, so they must be assigned before any text change
		// fires a watcher.
		phoneimg = (ImageView) findViewById(R.id.img_icon1);
		codeimg = (ImageView) findViewById(R.id.img_icon2);
		passimg = (ImageView) findViewById(R.id.img_icon3);
		tuiguangimg = (ImageView) findViewById(R.id.img_icon4);
		registBtn = (Button) findViewById(R.id.regit_btn);
		registBtn.setOnClickListener(this);
		codeBtn = (Button) findViewById(R.id.btn_phoneCode);
		codeBtn.setOnClickListener(this);
		
		xieyiView = findViewById(R.id.xieyi_ly);
		xieyiView.setOnClickListener(this);
		
		
		// The popup covers the whole screen and is neither focusable nor dismissed by outside
		// touches; only its own entries close it.
		pop = new PopupWindow(mContext);  
		View popview = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.pop_xieyi, null);
		pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);  
		pop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);  
		pop.setBackgroundDrawable(new BitmapDrawable());  
		pop.setFocusable(false);  
		pop.setOutsideTouchable(false); 
		pop.setContentView(popview);
		ll_popup = (LinearLayout) popview.findViewById(R.id.pop_ly);  
		TextView xieyi1Tv = (TextView) popview
				.findViewById(R.id.xieyi1);
		// Each agreement entry closes the popup first, then opens WebViewActivity with the page
		// address and a title passed as the url and title extras.
		xieyi1Tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				Intent intent = new Intent();  
				String url = "http://www.service-host.example/api/index.php/privacy_info";
				intent.putExtra("url", url);
				intent.putExtra("title", "\u7528\u6237\u9690\u79c1\u534f\u8bae");
				intent.setClass(mContext, WebViewActivity.class);  
				startActivity(intent); 
			}
		});
		TextView xieyi2Tv = (TextView) popview
				.findViewById(R.id.xieyi2);
		xieyi2Tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				Intent intent = new Intent();  
				String url = "http://www.service-host.example/api/index.php/registered_info";
				intent.putExtra("url", url);
				intent.putExtra("title", "\u7528\u6237\u6ce8\u518c\u534f\u8bae");
				intent.setClass(mContext, WebViewActivity.class);  
				startActivity(intent); 
			}
		});
		TextView cannelTv = (TextView) popview
				.findViewById(R.id.cannel);
		cannelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();

			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phoneCode:  //request a phone verification code
			Utils.hideInput(mContext);
			// mPhoneNumEdIsOk starts true before anything is typed, so an empty field still
			// reaches getCodeVerifyRequest, which validates the number again.
			if(mPhoneNumEdIsOk){
				getCodeVerifyRequest();
			}
			break;
		case R.id.regit_btn:  //register
			Utils.hideInput(mContext);
			// No guard against repeat taps; every tap that passes validation queues another
			// registration request.
			getRegistRequest();
			break;
		case R.id.xieyi_ly:
			// Slides the popup content in and shows the window at the bottom of the root view.
			ll_popup.startAnimation(AnimationUtils.loadAnimation(
			mContext, R.anim.activity_translate_in));
			pop.showAtLocation(parenView, Gravity.BOTTOM, 0, 0);
			break;
			
		default:	
			break;
		}
	}
	
	   /**
     * Countdown for the verification code button.
     *
     */
    private class CheckCountDown extends CountDownTimer{

		/**
		 * Takes the total run time and the tick interval in milliseconds; startCount uses 60000
		 * and 1000.
		 */
		public CheckCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			// Restores the button label and enabled state, then recomputes clickability from the
			// current phone text, using the same rule as the phone watcher.
			codeBtn.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
			codeBtn.setEnabled(true);
			if(codeBtn!=null){
				codeReady = true;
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
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Only the first tick finds the button enabled; it clears codeReady so the phone
			// watcher stops making the button clickable during the countdown.
			if(codeBtn.isEnabled()){
				codeReady = false;
				codeBtn.setEnabled(false);
			}
			// Shows whole seconds left by integer division, e.g. 42,500 ms left displays "42".
			codeBtn.setText(millisUntilFinished/1000+"");
		}
    } 
    
    /**
     * Requests a phone verification code.
     */
    private void getCodeVerifyRequest(){
    	phone = phoneEdt.getEditableText().toString();
    	// An empty or invalid number does nothing, with no message.
    	if(phone!=null && Utils.isMobileNum(phone)){
    		startProgressDialog("\u52a0\u8f7d\u4e2d");
    		// The countdown starts before the request is queued, so the button is locked while the
    		// request is in flight and is unlocked again only by a failure.
    		startTime();
    		startCount();
    		NetWorkStub stub = new NetWorkBuilder();
    		mBaseBeanRequest = new GsonGetRequest<BaseBean>(stub.getValidCodeBuilder(phone,"1"), BaseBean.class, null, new Response.Listener<BaseBean>() {

    			@Override
    			public void onResponse(BaseBean response) {
    				stopTime();
    				stopProgressDialog();
    				try{
    					// Success requires the result to be exactly "1"; a null, empty or any
    					// other value takes the reset branch and shows the server's message.
    					if(response.getResult()!=null && !response.getResult().equals("") && response.getResult().equals("1")){
    						Utils.showToast(mContext, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u6210\u529f\uff0c\u8bf7\u67e5\u770b\u624b\u673a\u77ed\u4fe1\uff01");
    					}else{
    						//cancel the countdown and reset the code button
    						stopCount();
    						codeBtn.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
    						codeBtn.setEnabled(true);
    						if(codeBtn!=null){
    							codeReady = true;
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
    						Utils.showToast(mContext, response.getMsg());
    					}
    				}catch(Exception e){
    					// Any exception in handling, such as a null response, shows a generic
    					// message and leaves the countdown running.
    					Utils.showToast(mContext, "\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u518d\u8bd5\u4e00\u6b21\uff01");
    				}
    			}
    			
    		}, new Response.ErrorListener() {

	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	stopTime();
	            	stopProgressDialog();
	            	// Network failure resets the button by cancelling the timer and calling
	            	// onFinish directly, keeping the same timer object for startCount to reuse.
	            	if(mCountDown!=null){
	            		mCountDown.cancel();
	            		mCountDown.onFinish();
	            	}
	            	MyVolleyError myVolleyError = new MyVolleyError();
	        		Utils.toast(mContext, myVolleyError.getError(error));
	            }
	        });
    		// The shared tag lets onTimeFinsh and onDestroy cancel this request along with a
    		// pending registration.
    		mBaseBeanRequest.setTag(TAG_REGISTRATIONREQUEST);
    		mVolleyQueue.add(mBaseBeanRequest);
    	}
    }
    
    /**
     * Validates the input and sends the registration request.
     */
    private void getRegistRequest(){
    	// All four fields are read again here, so the values sent do not depend on the watchers
    	// having run.
    	phone = phoneEdt.getEditableText().toString();
    	code = codeEdt.getEditableText().toString();
    	pass = pwdEdt.getEditableText().toString();
    	tuiguang = tuiguangEdt.getEditableText().toString();
    	// Checks run in order phone, code, password; the first failure shows a message and nothing
    	// is sent; the referral code is not checked.
    	if(phone==null){
    		Utils.toast(mContext, "\u8bf7\u586b\u5199\u624b\u673a\u53f7");
		}else if(!Utils.isMobileNum(phone)){
			Utils.toast(mContext, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u53f7");
		}else if(code==null){
			Utils.toast(mContext, "\u8bf7\u586b\u5199\u624b\u673a\u9a8c\u8bc1\u7801");
		}else if(!Utils.isPhoneCode(code)){
			Utils.toast(mContext, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u9a8c\u8bc1\u7801");
		}else if(pass==null){
			Utils.toast(mContext, "\u8bf7\u586b\u5199\u5bc6\u7801");
		}else if(!Utils.isPassWord(pass)){
			Utils.toast(mContext, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u5bc6\u7801");
		}else{
			startProgressDialog("\u6ce8\u518c");
			startTime();
			Class<LoginBaseBean> loginClass = LoginBaseBean.class;
			NetWorkStub stub = new NetWorkBuilder(); 
			
			// The password is sent only as the hash from MD5.get32MD5, together with phone, code
			// and referral text.
			mRegistBaseBeanRequest = new GsonPostRequest<LoginBaseBean>("https://www.service-host.example/api_v2/index.php/register", loginClass, 
					stub.getRegistBuilder(phone,MD5.get32MD5(pass),code,tuiguang), 
					new Response.Listener<LoginBaseBean>() {

				@Override
				public void onResponse(LoginBaseBean response) {
					 stopTime();
					stopProgressDialog();
					try{
						 if(response.getResult()!=null && !response.getResult().equals("") && response.getResult().equals("1")){
							 Utils.toast(mContext, "\u6ce8\u518c\u6210\u529f\uff01"); 
							 // A success result with no data object throws here and falls into the
							 // catch, so the uid and login flag are not saved.
							 Utils.saveUid(mContext, response.getData().getUid());
							 Utils.saveIsLogin(mContext, true);
							 // Only a successful registration reaches the follow-up dialog that
							 // decides whether to continue to the verification step.
							 showDilogtwo("\u63d0\u793a", "\u662f\u5426\u7533\u8bf7\u6210\u4e3a\u4fe1\u7528\u8d26\u6237?", "\u5426", "\u662f");
						 }else{
							 Utils.toast(mContext, response.getMsg());
						 }
					}catch(Exception e){
						Utils.toast(mContext, "\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u518d\u8bd5\u4e00\u6b21\uff01");
					}   
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					 // The registration path starts no countdown, so the error handler only closes
					 // the dialog, stops the timer from startTime and reports the error.
					 stopProgressDialog();
					 stopTime();
					 MyVolleyError myVolleyError = new MyVolleyError();
					 Utils.toast(mContext, myVolleyError.getError(error));  
				}
			});
			mRegistBaseBeanRequest.setTag(TAG_REGISTRATIONREQUEST);
			mVolleyQueue.add(mRegistBaseBeanRequest);
		}
    }
	
	/**
	 * Starts the verification code countdown.
	 */
	private void startCount(){
		// Reuses an existing timer; a new one is built only after stopCount has dropped the old
		// one or on first use.
		if(mCountDown==null){
			mCountDown = new CheckCountDown(60 * 1000, 1000);
		}
		mCountDown.start();
		// Greys the button immediately, before the first tick disables it.
		if(codeBtn!=null){
			codeBtn.setBackgroundResource(R.drawable.yanzhengma_normal_bg);
		}
	}
	
	/**
	 * Stops the verification code countdown.
	 */
	private void stopCount(){
		// Setting the field to null makes the next startCount build a new timer.
		if(mCountDown!=null){
			mCountDown.cancel();
			mCountDown = null;
		}
	}
	
	@Override
    public void onDestroy() { 
    	// Stopping the countdown first keeps its callbacks from touching views after the activity
    	// is gone.
    	stopCount();
    	// The popup is dismissed here because it may still be showing when the activity is
    	// destroyed.
    	if(pop!=null && pop.isShowing()){
    		pop.dismiss();
    	}
        stopProgressDialog();
        //cancel pending network requests
        if(mVolleyQueue !=null){
        	mVolleyQueue.cancelAll(TAG_REGISTRATIONREQUEST);
        }
        // Cleanup runs before the superclass call.
        super.onDestroy();
    }
	
    /**
     * Shows a two-button confirmation dialog.
     * @param title
     * @param content
     * @param left
     * @param right
     */
    private void showDilogtwo(String title,String content,String left,String right){
    	// The factory receives the right label before the left one; whichever label it puts on
    	// okTextView, that control leads on to the verification step and noTextView only closes
    	// this screen.
    	mDialogFactory.createMakeSureDialog(title,content,right,left);
    	mDialogFactory.okTextView.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			mDialogFactory.closeDialog();
    			Intent intent = new Intent();
				// Both buttons send the REGISTRATION broadcast before leaving, so listeners learn
				// registration finished whichever choice is made.
				intent.setAction("REGISTRATION");
				sendBroadcast(intent);
    			//go on to the verification step
    			Intent intent2 = new Intent();
                intent2.setClass(mContext, RegistVerifyStep1Activity.class);
                startActivity(intent2);
    			// Finishing after starting the next activity removes the registration screen from
    			// the back stack.
    			finish();
    			
    		}
    	});
    	mDialogFactory.noTextView.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			mDialogFactory.closeDialog();
    			Intent intent = new Intent();
				intent.setAction("REGISTRATION");
				sendBroadcast(intent);
    			finish();
    		}
    	});
    }

	@Override
	public void onTimeFinsh() {
		// Shows a message and cancels all tagged requests, but does not close the progress dialog
		// or reset a running code countdown.
		Utils.toast(mContext, "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u518d\u8bd5\u4e00\u6b21\uff01");
		if(mVolleyQueue !=null){
			mVolleyQueue.cancelAll(TAG_REGISTRATIONREQUEST);
		}
	}

	
}
