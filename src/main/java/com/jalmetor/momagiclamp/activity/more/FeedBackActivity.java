/*
 * Lets the user type feedback and post it to the server with Volley. The right head-bar button
 * checks that the text is non-empty, shows a progress dialog, starts the BaseActivity timer and
 * queues a tagged POST request; the response and error listeners stop both again. If the timer
 * runs out first, onTimeFinsh cancels every queued request with that tag. A text watcher keeps a
 * running character count under the input.
 */
package com.jalmetor.momagiclamp.activity.more;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity implements BaseActivity.TimeFinshListener{
	private Context mContext;

	private HeadBar mHeadBar;

	private EditText mEditText;

	private TextView countTv;

	private GsonPostRequest<BaseBean> mFeedBackRequest;
	private RequestQueue mVolleyQueue;
	/**
	 * The submitted request and the timeout cancel share this tag, so cancelAll reaches only
	 * feedback requests.
	 */
	private final String TAG_FEEDBACKREQUEST = "FEEDBACKREQUEST";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mContext = this;
		// Registers this activity so that the timer started on submit calls onTimeFinsh when it
		// runs out.
		setTimeFinshListener(this);
		mVolleyQueue = MyVolley.getRequestQueue();
		setView();
	}
	

	/**
	 * 设置界面
	 */
	private void setView() {
		mHeadBar = (HeadBar) findViewById(R.id.feedback_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button btn) {
				Utils.hideInput(mContext);
				FeedBackActivity.this.finish();
			}
		});
		
		mHeadBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener() {
			
			@Override
			public void onRightButtonClicked(Button btn) {
				Utils.hideInput(mContext);
				// Only non-empty text is sent; an empty field shows a prompt toast and nothing is
				// queued.
				if(mEditText.getText().toString()!=null&&!mEditText.getText().toString().equals("")){
					startProgressDialog("提交中");
					startTime();
					NetWorkStub netWorkBuilder = new NetWorkBuilder();
					// The body is built from the stored user id and the current text, both read at
					// click time.
					mFeedBackRequest = new GsonPostRequest<BaseBean>("http://www.lamp.example/api_v2/index.php/feedback",BaseBean.class,netWorkBuilder.getFeedBackBuilder(Utils.getUid(mContext),mEditText.getText().toString()),new Response.Listener<BaseBean>() {

						@Override
						public void onResponse(BaseBean baseBean) {
							stopTime();
							stopProgressDialog();
							try {
								// Success means result equals "1". Any other result shows the
								// server's msg, and an exception such as a null bean falls through
								// to the generic retry toast.
								if(baseBean.getResult()!=null&&!baseBean.getResult().equals("")&&baseBean.getResult().equals("1")){
									Utils.toast(mContext, "反馈成功！");
									FeedBackActivity.this.finish();
								}else {
									Utils.toast(mContext, baseBean.getMsg());
								}
								
							} catch (Exception e) {
								Utils.toast(mContext, "数据异常，请再试一次!");
							} 

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A failure also stops the dialog and timer before showing the message
							// that MyVolleyError derives from the error.
							stopProgressDialog();
							stopTime();
							MyVolleyError mMyVolleyError = new MyVolleyError();
							Utils.toast(mContext, mMyVolleyError.getError(error));
						}
					});
					
					mFeedBackRequest.setTag(TAG_FEEDBACKREQUEST);
					mVolleyQueue.add(mFeedBackRequest);
					
				}else {
					Utils.toast(mContext, "亲，请输入您的反馈！");
				}
			}
		});
		
		mEditText = (EditText) findViewById(R.id.edit);
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length over 200, so 35 characters gives "35/200"; the count is
				// only displayed and is not enforced here.
				countTv.setText(mEditText.getText().toString().length()
						+ "/200");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		countTv = (TextView) findViewById(R.id.count);
	}


	@Override
	public void onTimeFinsh() {
		 // Runs when the timer ends before any response; cancelling by tag means the pending
		 // request's listeners never run.
		 Utils.toast(mContext, "网络连接超时，请再试一次！");
		   if (mVolleyQueue != null) {
		         mVolleyQueue.cancelAll(TAG_FEEDBACKREQUEST);
		        }
	}
	
}
