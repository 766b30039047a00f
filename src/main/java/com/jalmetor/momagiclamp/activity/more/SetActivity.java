/*
 * Settings screen whose four rows open feedback, about or a help web page, or start a cache clear,
 * and whose quit button asks for confirmation before posting a logout request. The cache-clear row
 * shows a progress dialog, calls clearBaseMermoryCache, and schedules a TimerTask 5000 ms later
 * that posts message 1 to the main-thread handler, which closes the dialog and shows a success
 * toast. The timer and handler are shared by onClick, the handler and onDestroy. onDestroy cancels
 * the timer and drops queued messages so neither reaches a finished activity.
 */
package com.jalmetor.momagiclamp.activity.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.other.WebViewActivity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.DialogFactory;
import com.jalmetor.momagiclamp.view.HeadBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The lint warning is about the anonymous Handler subclass, which keeps a reference to this
 * activity; onDestroy removes its pending messages.
 */
@SuppressLint("HandlerLeak")
public class SetActivity extends BaseActivity implements View.OnClickListener{

    private HeadBar mHeadBar;
    
    /******按钮*******/
    private Button btn_quit;
    
    private Context mContext;
    
    /******弹框*******/
    private DialogFactory mDialogFactory;
    /*******************************/
	/*********Volley请求变量*********/
	/*******************************/
	//请求队列
	private RequestQueue mVolleyQueue;
	//退出登录请求
	private GsonPostRequest<BaseBean> mLogoutRequest;
	
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	
	/******Tag标签**********/
	private final String TAG_LOGOUT = "TAG_LOGOUT";
	
	/**
	 * At most one pending cache-clear timer; null until the cache row is first tapped, and
	 * replaced on each later tap.
	 */
	private Timer timer = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        
        mContext = this;
        mDialogFactory = new DialogFactory(mContext);
        
        //初始化网络获取Volley队列
		mVolleyQueue = MyVolley.getRequestQueue();
        
        inintView();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so its task cannot post message 1 after this point, and
        // then any message already queued is removed; with either step missing, the handler could
        // still toast on a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void inintView() {
        mHeadBar = (HeadBar)findViewById(R.id.rlayout_set_headbar);
        mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
			
			@Override
			public void onLeftButtonClicked(Button LeftButton) {
				finish();
			}
		});
        
        view1 = findViewById(R.id.set_bg1);
        view1.setOnClickListener(this);
        view2 = findViewById(R.id.set_bg2);
        view2.setOnClickListener(this);
        view3 = findViewById(R.id.set_bg3);
        view3.setOnClickListener(this);
        view4 = findViewById(R.id.set_bg4);
        view4.setOnClickListener(this);
        
        btn_quit = (Button)findViewById(R.id.btn_quit);
        btn_quit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click; only the three navigation cases fill it in and start
        // it.
        Intent intent = new Intent();
        
        switch (v.getId()) {
            case R.id.set_bg1:
            	intent.setClass(mContext, FeedBackActivity.class);
            	startActivity(intent);
                break;
            case R.id.set_bg2:
                intent.setClass(mContext, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.set_bg3:
            	String url = "http://www.lamp-shop.example/api/index.php/help";
            	intent.putExtra("url", url);
				intent.putExtra("title", "帮助");
				intent.setClass(mContext, WebViewActivity.class);
				startActivity(intent);
                break;
            case R.id.set_bg4:
            	 startProgressDialog("清除缓存");
        		 clearBaseMermoryCache();
        		 // A repeat tap cancels the previous timer and removes its queued message before
        		 // scheduling a new one, so exactly one dismissal and toast happen, 5000 ms after
        		 // the latest tap.
        		 if (timer != null) {
        			 timer.cancel();
        		 }
        		 handler.removeMessages(1);
        		 timer = new Timer();
        		 timer.schedule(new MyTimeTask(), 5000);
        		 
                break;
            case R.id.btn_quit:
            	// The dialog is created first so okTextView and noTextView exist before listeners
            	// are attached; both buttons close the dialog, and only OK calls logout.
            	mDialogFactory.createMakeSureDialog("提示", "是否退出", "退出", "取消");
            	mDialogFactory.okTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						logout();
						
						mDialogFactory.closeDialog();
					}
				});

            	mDialogFactory.noTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDialogFactory.closeDialog();
					}
				});
                break;

            default:
                break;
        }
    }
    
    	/**
    	 * Posts the logout form built from the stored uid; the progress dialog opened here is
    	 * closed in both the success and the error listener.
    	 */
    	private void logout(){
    		startProgressDialog("退出中");
    		Class<BaseBean> beanClass = BaseBean.class;
    		NetWorkStub stub = new NetWorkBuilder();
	        //初始化网络请求
	  		mLogoutRequest = 
	  				new GsonPostRequest<BaseBean>("http://www.lamp-shop.example/api_v2/index.php/logout",
	  						beanClass,
	  						stub.getQuitBuilder(Utils.getUid(mContext)),
	  						new Response.Listener<BaseBean>() {

	  					@Override
	  					public void onResponse(BaseBean response) {
	  						stopProgressDialog();
	  						try {
								// Only a result of exactly "1" counts as success; null, empty or
								// any other value shows the server's message instead and keeps the
								// screen open.
								if (response.getResult()!=null&&!response.getResult().equals("")&&response.getResult().equals("1")) {
										Utils.toast(mContext, "退出成功");
										// Stored login state is cleared before the broadcast is
										// sent, so anything reacting to "logout_receive" reads the
										// logged-out values from Utils.
										Utils.saveUid(mContext, "");
										Utils.saveIsLogin(mContext, false);
										Utils.saveRenzheng(mContext, 0);
										Utils.saveIsLogin(mContext, false);
				  						//发送广播，通知我的页面登录状态改变
				  						Intent intent = new Intent();
				  						intent.setAction("logout_receive");
				  						sendBroadcast(intent);
										finish();
								}else{
									Utils.toast(mContext, response.getMsg());
								}
							} catch (Exception e) {
								Utils.toast(mContext, "数据异常，请再试一次!");
							}
	  					}
	  				},new Response.ErrorListener() {
	  					@Override
	  					public void onErrorResponse(VolleyError error) {
	  						stopProgressDialog();
	  						MyVolleyError myVolleyError = new MyVolleyError();
	  						Utils.toast(mContext, myVolleyError.getError(error));
	  					}
	  				});
	  		//绑定Tag
	  		mLogoutRequest.setTag(TAG_LOGOUT);
	  		//加入请求队列
	  		mVolleyQueue.add(mLogoutRequest);
    }
   
    
    private class MyTimeTask extends TimerTask{
    	//延时后通知清除完成
    	@Override
    	public void run() {
    		// Runs on the Timer's background thread, so it only posts a message; the dialog and
    		// toast work happens in the handler, which the field initializer created on the main
    		// thread.
    		Message message = new Message();
    		message.what = 1;
    		handler.sendMessage(message);
    	}
    	
    }
    
    private Handler handler = new Handler(){
    	
    	public void handleMessage(android.os.Message msg) {
    		
    		switch (msg.what) {
			case 1:
				// Message 1 is the only code handled here; any other value goes straight to the
				// superclass.
				stopProgressDialog();
				Utils.showToast(mContext, "清除成功！");
				timer.cancel();
				break;
				
			}
			
    		super.handleMessage(msg);
    	};
    	
    };

}
