/*
 * Shows a consultation chat thread for one product. On every resume it fetches the message history
 * by user id and product id, replaces the list contents and scrolls to the last entry. The send
 * button posts the typed text and, when the result is "1", appends it locally as the user's own
 * message. The product id comes from the launch intent, but a push click result seen in onResume
 * can overwrite it before the fetch. Both requests share one tag, so the base-class timer callback
 * and onDestroy can cancel them together.
 */
package com.jalmetor.momagiclamp.activity.consult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.ZiXunMessageBaseBean;
import com.jalmetor.momagiclamp.bean.ZiXunMessageBean;
import com.jalmetor.momagiclamp.common.DateUtils;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoZiXunActivity extends BaseActivity implements
	BaseActivity.TimeFinshListener {
    private PullDownView mPullDownView;
    private ListView mListView;
    /**
     * Read from the "prouct_id" intent extra in onCreate and possibly replaced in onResume; both
     * the history fetch and the send request use whatever value it holds when they are built.
     */
    private String prouct_id="";

    /**
     * Used only by the send request builder, not by the history fetch.
     */
    private String type="";
    private EditText mEditText;
    private TextView sendTv;
    private GsonPostRequest<BaseBean> mSendMsgRequest;
    private GsonGetRequest<ZiXunMessageBaseBean> mZiXunMessageBaseBeanRequest;
    private Context mContext;
    private RequestQueue mVolleyQueue;
    /**
     * Shared by the send and fetch requests so one cancelAll call stops whichever of them is in
     * flight.
     */
    private final String TAG_DOZIXUNREQUEST = "DOZIXUNREQUEST";
    private MyAdapter adapter;
    /**
     * The adapter keeps a reference to this exact list, so clear, addAll and add on it show up
     * after notifyDataSetChanged; assigning a new list after the adapter is created would
     * disconnect the two.
     */
    private ArrayList<ZiXunMessageBean> datas = new ArrayList<ZiXunMessageBean>();
    private HeadBar mHeadBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_dozixun);
 	mContext = this;
 	// getStringExtra returns null when the extra is absent, and that null is then passed on to the
 	// request builders.
 	prouct_id=getIntent().getStringExtra("prouct_id");
 	type=getIntent().getStringExtra("type");
 	// Registers for the base-class timer so that onTimeFinsh runs if a timer started by startTime
 	// expires.
 	setTimeFinshListener(this);
 	mVolleyQueue = MyVolley.getRequestQueue();
 	inintView();

    }
    @Override
    protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	
 	// Only stores the new intent; prouct_id is not re-read from it because onCreate does not run
 	// again, and onResume updates the id only from a push click result.
 	setIntent(intent);
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	// Pairs with the onActivityStarted call in onResume.
    	XGPushManager.onActivityStoped(this);     
    }
    @Override
    protected void onResume() {
	super.onResume();
	XGPushClickedResult click = XGPushManager.onActivityStarted(this); //统计APP的活跃度
        if(click != null)
        {
          String customContent = click.getCustomContent(); //获取消息的内容
          // When the custom content parses as JSON with a prouct_id key, that value replaces the
          // current id; a missing key or bad JSON throws, is logged, and the old id stays.
          if(customContent != null && customContent.length() != 0)
          {
                 try {
                  JSONObject obj = new JSONObject(customContent);
                  prouct_id = obj.getString("prouct_id");
                  
                 } catch (JSONException e) {
                  e.printStackTrace();
                 }

          }
        }
	// Runs after the push override so the fetched history matches the id in effect, and runs on
	// every resume, refreshing the thread each time the screen returns.
	inintData();
    }
    private void inintView() 
    {
    	mHeadBar = (HeadBar)findViewById(R.id.rlayout_dozixun_headbar); 
    	mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener(){
    		@Override
    		public void onLeftButtonClicked(Button btnLeft){
    			finish();
    		}
    	});
    	mPullDownView = (PullDownView)findViewById(R.id.emoji_lv);
    	mPullDownView.addhead();
    	mListView = mPullDownView.getListView();
    	// Mode 2 is always-scroll, so the list jumps to the newest row whenever the adapter
    	// reports a change.
    	mListView.setTranscriptMode(2);
    	mListView.setDivider(getResources()
    			.getDrawable(R.color.transplant)); // 设置分割线样式
    	mListView.setDividerHeight(0); // 设置分割线高度
    	mListView.setSelector(R.color.transplant);
    	mListView.setVerticalScrollBarEnabled(false);
    	// Hides the keyboard on any touch and returns false, so the list still receives the event
    	// and scrolls normally.
    	mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hideInput(mContext);
				return false;
			}
		});
    	// Created before the adapter so the adapter and the activity share this same instance.
    	datas = new ArrayList<ZiXunMessageBean>();
    	adapter = new MyAdapter(mContext, datas);
    	mListView.setAdapter(adapter);
    	mPullDownView.enableAutoFetchMore(true, 1);
    	mPullDownView.setHideFooter();
    	mPullDownView.setHideHeader();
    	mEditText = (EditText) findViewById(R.id.et_message);
    	sendTv = (TextView) findViewById(R.id.sendtv);
    	sendTv.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {

    			Utils.hideInput(mContext);
    			// Only an empty field is rejected; text made only of spaces is not trimmed and is
    			// still sent.
    			if (mEditText.getText().toString()!=null&&!mEditText.getText().toString().equals("")) {
    				startProgressDialog("发送中");
    				// The timeout timer is started for sends only; the history fetch has none.
    				startTime();
    				NetWorkStub stub = new NetWorkBuilder();
    				mSendMsgRequest = new GsonPostRequest<BaseBean>(
    						"http://www.lamp-api.example/api_v2/index.php/product_consultation", BaseBean.class,
    						stub.getDoZiXunBuilder(Utils.getUid(mContext), prouct_id, type,mEditText.getText().toString()),
    						new Response.Listener<BaseBean>() {
    							@Override
    							public void onResponse(BaseBean response) {
    								stopTime();
    								stopProgressDialog();
    								try {
    									// Only a result of "1" counts as success; any other result
    									// shows the server's message text.
    									if (response.getResult()!= null
    											&& !response.getResult()
    											.equals("")
    											&& response.getResult().equals("1")) {
    										ZiXunMessageBean aZiXunMessageBean=new ZiXunMessageBean();
    										aZiXunMessageBean.setTime(DateUtils.getCurrentDate());
    										aZiXunMessageBean.setIsself("1");
    										// The text is read from the field when the response
    										// arrives and must be read before the field is cleared
    										// on the next line; edits made while waiting are what
    										// get appended.
    										aZiXunMessageBean.setMessage(mEditText.getText().toString());
    										mEditText.setText(null);
    										datas.add(aZiXunMessageBean);
    										mListView.setSelection(mListView.getBottom());
    										adapter.notifyDataSetChanged();
    										
    									}
    									else {
    										
    										Utils.toast(mContext,response.getMsg());
    									}
    								} catch (Exception e) {
    									// Any exception while handling the response, such as a
    									// null response, ends here with a generic retry message.
    									Utils.toast(mContext,"数据异常，请再试一次！");
    								}

    							}

    						}, new Response.ErrorListener() {

    							@Override
    							public void onErrorResponse(VolleyError error) {
    								stopProgressDialog();
    								stopTime();
    								// Converts the Volley error into the message text shown to the
    								// user.
    								MyVolleyError aMyVolleyError=new MyVolleyError();
    								Utils.toast(mContext,aMyVolleyError.getError(error));
    							}
    						});
    				mSendMsgRequest.setTag(TAG_DOZIXUNREQUEST);
    				mVolleyQueue.add(mSendMsgRequest);
    			}else {
    				Utils.showToast(mContext,"请输入咨询内容！");
    			}

    		}
    	});
    }
    private void inintData() {
	NetWorkStub stub = new NetWorkBuilder();
	mZiXunMessageBaseBeanRequest = new GsonGetRequest<ZiXunMessageBaseBean>(
		stub.getZiXunMessageBuilder(Utils.getUid(mContext), prouct_id),
		ZiXunMessageBaseBean.class, null,
		new Response.Listener<ZiXunMessageBaseBean>() {
		    @Override
		    public void onResponse(ZiXunMessageBaseBean response) {
			try {
			    if (response.getResult()!= null
					&& !response.getResult().equals("")
					&& response.getResult().equals("1")) {
				// Replaces the whole list, so messages appended locally after a send are swapped
				// for the server's copy. If getData returned null, addAll would throw after the
				// clear and the silent catch would leave the list empty.
				datas.clear();
				datas.addAll(response.getData());
				adapter.notifyDataSetChanged();
				mListView.setSelection(datas.size()-1);
			    } 

			} catch (Exception e) {
				
			}

		    }

		}, new Response.ErrorListener() {

		    // Fetch failures are ignored and the list keeps its previous contents.
		    @Override
		    public void onErrorResponse(VolleyError error) {
			
		    }
		});
	mZiXunMessageBaseBeanRequest.setTag(TAG_DOZIXUNREQUEST);
	mVolleyQueue.add(mZiXunMessageBaseBeanRequest);

    }
    @Override
    public void onDestroy() {
	stopProgressDialog();
	if (mVolleyQueue != null) {
	    // Cancels any pending send or fetch so Volley does not deliver their callbacks to a
	    // destroyed screen.
	    mVolleyQueue.cancelAll(TAG_DOZIXUNREQUEST);
	}
	super.onDestroy();
    }

    @Override
    public void onTimeFinsh() {
	Utils.toast(mContext,"网络连接超时，请再试一次！");
	if (mVolleyQueue != null) {
	    // Drops whichever tagged request is still pending after the timeout; a cancelled Volley
	    // request delivers neither its listener nor its error listener.
	    mVolleyQueue.cancelAll(TAG_DOZIXUNREQUEST);
	}

    }
    /**
     * Renders each message in one inflated row that holds both a right-side bubble and a left-side
     * bubble, showing only one of them.
     */
    public class MyAdapter extends BaseAdapter {
    	private List<ZiXunMessageBean> mData = new ArrayList<ZiXunMessageBean>();

    	private Context mContext;

    	private LayoutInflater mLayoutInflater;

    	public MyAdapter(Context context, List<ZiXunMessageBean> data) {
    		this.mContext = context;
    		mLayoutInflater = LayoutInflater.from(mContext);
    		mData = data;
    	}

    	@Override
    	public int getCount() {
    		return mData.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		// Out-of-range positions, including any position when the list is empty, return null
    		// instead of throwing.
    		if (position < 0 || position > getCount() - 1) {
    			return null;
    		}
    		return mData.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder holder = null;
    		// A new row is inflated and its child views are looked up only when there is no
    		// recycled view; recycled rows reuse the views cached in their holder tag.
    		if (convertView == null) {
    			holder = new ViewHolder();
    			convertView = mLayoutInflater.inflate(
    					R.layout.chatting_item_to, null);
    			holder.contentTv = (TextView) convertView
    					.findViewById(R.id.content);
    			holder.contentTv_left = (TextView) convertView
                                        .findViewById(R.id.content_left);
    			holder.timeTv = (TextView) convertView
    					.findViewById(R.id.chatting_time_tv);
    			holder.img_left = (ImageView) convertView
                          	.findViewById(R.id.user_logo_iv_left);
    			holder.img = (ImageView) convertView
                              .findViewById(R.id.user_logo_iv);
    			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl_message);
                        holder.rl_left = (RelativeLayout) convertView.findViewById(R.id.rl_message_left);
                        
                        
    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}
    		// The time line is hidden when the time is null or empty, so only messages that carry
    		// a time show one.
    		if (mData.get(position).getTime() != null
    				&& !mData.get(position).getTime().equals("")) {
    			holder.timeTv.setVisibility(View.VISIBLE);
    			holder.timeTv.setText(mData.get(position).getTime());
    		} else {
    			holder.timeTv.setVisibility(View.GONE);
    		}
    		// isself "1" shows the right bubble with the current user's avatar from
    		// Utils.getHeadUrl; any other value shows the left bubble with the message's own head
    		// URL. Each branch sets both containers' visibility so a recycled row never keeps the
    		// other side visible.
    		if (mData.get(position).getIsself().equals("1")) {
    		        holder.rl_left.setVisibility(View.GONE);
    		        holder.rl.setVisibility(View.VISIBLE);
    			HackyImageViewAware aImageAware = new HackyImageViewAware(
    					holder.img, Utils.dip2px(mContext, 50f),
    					Utils.dip2px(mContext, 50f));
    			asyncLoadImageSmallList(aImageAware,
    					Utils.getHeadUrl(mContext));
    			holder.contentTv.setText(mData.get(position).getMessage());
    		} else {
    		        holder.rl_left.setVisibility(View.VISIBLE);
                        holder.rl.setVisibility(View.GONE);
    			HackyImageViewAware aImageAware = new HackyImageViewAware(
    					holder.img_left, Utils.dip2px(mContext, 50f),
    					Utils.dip2px(mContext, 50f));
    			asyncLoadImageSmallList(aImageAware,
    					mData.get(position).getHead());
    			holder.contentTv_left.setText(mData.get(position).getMessage());
    		}

    		return convertView;
    	}

    	/**
    	 * Caches the child views of a row so getView does not repeat findViewById for recycled
    	 * rows.
    	 */
    	class ViewHolder {
    		ImageView img,img_left;
    		TextView contentTv,contentTv_left;
    		TextView timeTv;
    		RelativeLayout rl,rl_left;
    	}
    }
    
}
