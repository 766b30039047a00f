/*
 * Shows up to twelve tag checkboxes loaded from the server for the current user, and posts the
 * checked tag ids back when the user taps either backdrop view or the close icon. initData fetches
 * the list and its response fills the boxes through setView. save() then copies each box's checked
 * state into the same list, joins the checked ids and submits them, closing the screen on success.
 * Both requests carry a tag so onDestroy can cancel them.
 */
package com.jalmetor.momagiclamp.activity.parttime;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.AllTagBean;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.MyParttimeBaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写建议对话框
 */
public class AddAdviceActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Holds the activity so the anonymous Volley listeners, where `this` is the listener, can
	 * still pass a Context to Utils.
	 */
	private Context sContext;
	private RequestQueue mVolleyQueue;
	/**
	 * Queue tags for the load and save requests; onDestroy cancels by these values, so each new
	 * request must keep its tag.
	 */
	private final String TAG_MY_PARTTIME = "TAG_MY_PARTTIME";
	private final String TAG_BASE_BEAN = "TAG_BASE_BEAN";
	private GsonPostRequest<MyParttimeBaseBean> mMyParttimeBaseBeanRequest;
	private GsonPostRequest<BaseBean> mSaveTagBaseBeanRequest;
	
	private CheckBox tv_tag1,tv_tag2,tv_tag3,tv_tag4,tv_tag5,tv_tag6,tv_tag7,tv_tag8,tv_tag9,tv_tag10,tv_tag11,tv_tag12;
	private ImageView iv_close;
	/**
	 * Box i always stands for all_tag item i, so at most the first twelve server tags are shown or
	 * saved.
	 */
	private CheckBox[] tags;
	
	private View v_bg1;
	private View v_bg2;
	
	/**
	 * Starts empty so save() can tell that no list has been loaded yet; a response with result "1"
	 * replaces it.
	 */
	private List<AllTagBean> all_tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_part_dialog);
		sContext=this;

		mVolleyQueue = MyVolley.getRequestQueue();

		all_tag=new ArrayList<AllTagBean>();
		// init must run before initData, because the load response calls setView, which reads the
		// tags array.
		init();
		initData();
	}

	private void init() {
		v_bg1=findViewById(R.id.v_bg1);
		v_bg1.setOnClickListener(this);
		v_bg2=findViewById(R.id.v_bg2);
		v_bg2.setOnClickListener(this);
		iv_close=(ImageView) findViewById(R.id.iv_close);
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
		tv_tag10 = (CheckBox) findViewById(R.id.tv_tag10);
		tv_tag11 = (CheckBox) findViewById(R.id.tv_tag11);
		tv_tag12 = (CheckBox) findViewById(R.id.tv_tag12);
		tags=new CheckBox[]{tv_tag1,tv_tag2,tv_tag3,tv_tag4,tv_tag5,tv_tag6,tv_tag7,tv_tag8,tv_tag9,
				tv_tag10,tv_tag11,tv_tag12};
	}

	private void initData() {
		startProgressDialog("数据加载中");
		Class<MyParttimeBaseBean> tClass = MyParttimeBaseBean.class;  
	    NetWorkStub stub=new NetWorkBuilder();  
		mMyParttimeBaseBeanRequest=new GsonPostRequest<MyParttimeBaseBean>("http://www.api.example/api_v2/index.php/my_parttime_edit",tClass,stub.getPartTimeEdit(Utils.getUid(sContext)),new Response.Listener<MyParttimeBaseBean>(){

					@Override
					public void onResponse(MyParttimeBaseBean arg0) {
						stopProgressDialog();
						try{
							// Only result "1" updates the screen; any other result keeps the
							// layout's default boxes without a message. A null tag_selected throws
							// inside this try and ends in the toast.
							if(arg0.getResult()!=null&&!arg0.getResult().equals("")){
								if(arg0.getResult().equals("1")){
									all_tag=arg0.getData();
									setView();
								}
							}
						}catch(Exception e){
							Utils.toast(sContext, "数据异常，请再试一次！");
						}
					}
		}, new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError arg0) {
	        	stopProgressDialog();
	        	MyVolleyError aMyVolleyError=new MyVolleyError();
	        	Utils.toast(sContext, aMyVolleyError.getError(arg0));
	        }
	    });
		mMyParttimeBaseBeanRequest.setTag(TAG_MY_PARTTIME);
		mVolleyQueue.add(mMyParttimeBaseBeanRequest);
	}

	private void setView() {
		// With five server tags, boxes 0 to 4 are filled and 5 to 11 are set INVISIBLE, which
		// keeps their layout space.
		for(int i=0;i<tags.length;i++){
			if(i<all_tag.size()){
				tags[i].setVisibility(View.VISIBLE);
				tags[i].setText(all_tag.get(i).getTag_name());
				tags[i].setChecked(all_tag.get(i).getTag_selected().equals("1"));
			}else
				tags[i].setVisibility(View.INVISIBLE);
		}
	}
	
	private void save(){
		// With nothing loaded (no response yet, a failed load or an empty list), a tap closes the
		// screen without sending a request.
		if(all_tag.isEmpty()){
			finish();
			return;
		}
		startProgressDialog("保存中");
		// Checked ids are joined with commas in box order; boxes 0 and 3 checked with ids "4" and
		// "9" give "4,9", and none checked sends "".
		String tag_ids="";
		for(int i=0;i<tags.length;i++){
			if(i<all_tag.size()){
				tags[i].setText(all_tag.get(i).getTag_name());
				// The checked state is also written back into all_tag as "1" or "0".
				if(tags[i].isChecked())
					all_tag.get(i).setTag_selected("1");
				else
					all_tag.get(i).setTag_selected("0");
				if(tags[i].isChecked()){
					if(tag_ids.equals(""))
						tag_ids+=all_tag.get(i).getTag_id();
					else
						tag_ids+=","+all_tag.get(i).getTag_id();
				}
			}
		}
		Class<BaseBean> tClass = BaseBean.class;  
	    NetWorkStub stub=new NetWorkBuilder();  
		mSaveTagBaseBeanRequest=new GsonPostRequest<BaseBean>("http://www.api.example/api_v2/index.php/my_parttime_edit_sub",tClass,stub.getSavePartTimeEdit(Utils.getUid(sContext),tag_ids),new Response.Listener<BaseBean>(){

					@Override
					public void onResponse(BaseBean arg0) {
						stopProgressDialog();
						try{
							if(arg0.getResult()!=null&&!arg0.getResult().equals("")){
								// Only result "1" closes the screen; otherwise it stays open, and
								// another tap sends the request again.
								if(arg0.getResult().equals("1")){
									Utils.toast(sContext, "保存成功");
									finish();
								}
							}
						}catch(Exception e){
							Utils.toast(sContext, "数据异常，请再试一次！");
						}
					}
		}, new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError arg0) {
	        	stopProgressDialog();
	        	MyVolleyError aMyVolleyError=new MyVolleyError();
	        	Utils.toast(sContext, aMyVolleyError.getError(arg0));
	        }
	    });
		mSaveTagBaseBeanRequest.setTag(TAG_BASE_BEAN);
		mVolleyQueue.add(mSaveTagBaseBeanRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every dismiss target saves instead of simply closing; the screen only closes through
		// save's empty-list path or its success response.
		case R.id.v_bg1:
		case R.id.iv_close:
		case R.id.v_bg2:
			save();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling both tags keeps pending responses from calling back into a destroyed
		// activity.
		mVolleyQueue.cancelAll(TAG_MY_PARTTIME);
		mVolleyQueue.cancelAll(TAG_BASE_BEAN);
		super.onDestroy();
	}

}
