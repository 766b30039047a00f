/*
 * Lets the user pick preferred part-time job types from up to eight image tiles and save the
 * choice. getCustom loads the types and a resume flag, once from init and again on every onResume.
 * setView binds each tile so that a tap toggles its mark image, and the mark's visibility is the
 * only record of the selection. saveJob collects the ids of the marked tiles, posts them, and on
 * success sends a "save_receive" broadcast and closes. If the resume flag is not "1", a dialog
 * offers to open WriteResumeActivity or leave the screen.
 */
package com.jalmetor.momagiclamp.activity.parttime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.resume.WriteResumeActivity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.CustomBaseBean;
import com.jalmetor.momagiclamp.bean.CustomBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.DialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 我喜欢的职位
 */
public class GoodLikeJobActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the activity for the anonymous listeners, where `this` would be the listener.
	 */
	private Context sContext;
	private RequestQueue mVolleyQueue;
	/**
	 * Queue tags for the load and save requests, used by onDestroy to cancel both.
	 */
	private final String TAG_CUSTOM = "TAG_CUSTOM";
	private final String TAG_BASE_BEAN = "TAG_BASE_BEAN";
	private GsonPostRequest<CustomBaseBean> mCustomBaseBeanRequest;
	private GsonPostRequest<BaseBean> mBaseBeanRequest;
	
	/**
	 * Job types from the last successful load; index i always matches tile i, so at most eight
	 * types are shown or saved.
	 */
	private List<CustomBean> sCustomBeans;

	private Button btn_next;

	private View layout_img1, layout_img2, layout_img3, layout_img4,
			layout_img5, layout_img6, layout_img7, layout_img8;
	private ImageView iv_img_bg1, iv_img_bg2, iv_img_bg3, iv_img_bg4,
			iv_img_bg5, iv_img_bg6, iv_img_bg7, iv_img_bg8;
	private TextView tv_job_name1, tv_job_name2, tv_job_name3, tv_job_name4,
			tv_job_name5, tv_job_name6, tv_job_name7, tv_job_name8;
	private ImageView iv_img1, iv_img2, iv_img3, iv_img4, iv_img5, iv_img6,
			iv_img7, iv_img8;

	/**
	 * Four parallel arrays of length eight: the tile container, its background image, its name
	 * label and its mark image. They are built in init and indexed together.
	 */
	private View[] layout_imgs;
	private ImageView[] iv_img_bgs;
	private TextView[] tv_job_names;
	private ImageView[] iv_imgs;
	/**
	 * Server resume flag; any value other than "1", including null, triggers the fill-in-resume
	 * prompt.
	 */
	private String user_resume="0";
	/**
	 * Comma-joined ids from the last saveJob call, sent as the save payload.
	 */
	private String tags="";
	private DialogFactory mDialogFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodlike_job);
		sContext = this;
		mDialogFactory = new DialogFactory(sContext);
		mVolleyQueue = MyVolley.getRequestQueue();
		sCustomBeans=new ArrayList<CustomBean>();
		init();
	}

	private void init() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		layout_img1 = findViewById(R.id.layout_img1);
		layout_img2 = findViewById(R.id.layout_img2);
		layout_img3 = findViewById(R.id.layout_img3);
		layout_img4 = findViewById(R.id.layout_img4);
		layout_img5 = findViewById(R.id.layout_img5);
		layout_img6 = findViewById(R.id.layout_img6);
		layout_img7 = findViewById(R.id.layout_img7);
		layout_img8 = findViewById(R.id.layout_img8);

		iv_img_bg1 = (ImageView) findViewById(R.id.iv_img_bg1);
		iv_img_bg2 = (ImageView) findViewById(R.id.iv_img_bg2);
		iv_img_bg3 = (ImageView) findViewById(R.id.iv_img_bg3);
		iv_img_bg4 = (ImageView) findViewById(R.id.iv_img_bg4);
		iv_img_bg5 = (ImageView) findViewById(R.id.iv_img_bg5);
		iv_img_bg6 = (ImageView) findViewById(R.id.iv_img_bg6);
		iv_img_bg7 = (ImageView) findViewById(R.id.iv_img_bg7);
		iv_img_bg8 = (ImageView) findViewById(R.id.iv_img_bg8);

		tv_job_name1 = (TextView) findViewById(R.id.tv_job_name1);
		tv_job_name2 = (TextView) findViewById(R.id.tv_job_name2);
		tv_job_name3 = (TextView) findViewById(R.id.tv_job_name3);
		tv_job_name4 = (TextView) findViewById(R.id.tv_job_name4);
		tv_job_name5 = (TextView) findViewById(R.id.tv_job_name5);
		tv_job_name6 = (TextView) findViewById(R.id.tv_job_name6);
		tv_job_name7 = (TextView) findViewById(R.id.tv_job_name7);
		tv_job_name8 = (TextView) findViewById(R.id.tv_job_name8);

		iv_img1 = (ImageView) findViewById(R.id.iv_img1);
		iv_img2 = (ImageView) findViewById(R.id.iv_img2);
		iv_img3 = (ImageView) findViewById(R.id.iv_img3);
		iv_img4 = (ImageView) findViewById(R.id.iv_img4);
		iv_img5 = (ImageView) findViewById(R.id.iv_img5);
		iv_img6 = (ImageView) findViewById(R.id.iv_img6);
		iv_img7 = (ImageView) findViewById(R.id.iv_img7);
		iv_img8 = (ImageView) findViewById(R.id.iv_img8);

		layout_imgs = new View[] { layout_img1, layout_img2, layout_img3,
				layout_img4, layout_img5, layout_img6, layout_img7, layout_img8 };
		iv_img_bgs = new ImageView[] { iv_img_bg1, iv_img_bg2, iv_img_bg3,
				iv_img_bg4, iv_img_bg5, iv_img_bg6, iv_img_bg7, iv_img_bg8 };
		tv_job_names = new TextView[] { tv_job_name1, tv_job_name2,
				tv_job_name3, tv_job_name4, tv_job_name5, tv_job_name6,
				tv_job_name7, tv_job_name8 };
		iv_imgs = new ImageView[] { iv_img1, iv_img2, iv_img3, iv_img4,
				iv_img5, iv_img6, iv_img7, iv_img8 };
		// The first load starts here, and onResume starts another, so opening the screen sends two
		// load requests with the same tag.
		getCustom();
	}

	private void getCustom() {
		startProgressDialog("数据加载中");
		Class<CustomBaseBean> tClass = CustomBaseBean.class;  
	    NetWorkStub stub=new NetWorkBuilder();  
		mCustomBaseBeanRequest=new GsonPostRequest<CustomBaseBean>("http://www.api.example/api_v2/index.php/custom_parttime",tClass,stub.getCustom(Utils.getUid(sContext)),new Response.Listener<CustomBaseBean>(){

					@Override
					public void onResponse(CustomBaseBean arg0) {
						stopProgressDialog();
						try{
							if(arg0.getResult()!=null&&!arg0.getResult().equals("")){
								if(arg0.getResult().equals("1")){
									// The list is replaced before the resume check, so setView
									// still runs after the prompt is shown.
									sCustomBeans=arg0.getData().getParttime_type();
									user_resume=arg0.getData().getUser_resume();
									// The prompt is shown on every successful load while the flag
									// is not "1", which includes each return from
									// WriteResumeActivity through onResume.
									if(user_resume==null||!user_resume.equals("1")){
										showDilog("提示", "您的简历未完善，是否现在去填写简历？","否","是");
									}
									setView();
								}
							}
						}catch(Exception e){
							// Any exception while reading the response, such as a null getData(),
							// ends here; the tiles keep their previous state.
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
		mCustomBaseBeanRequest.setTag(TAG_CUSTOM);
		mVolleyQueue.add(mCustomBaseBeanRequest);
	}
	
	private void showDilog(String title, String content,String left,String right) {
		// The labels are passed in reverse order to createMakeSureDialog. Whatever the labels
		// read, okTextView opens the resume editor and noTextView closes this screen.
		mDialogFactory.createMakeSureDialog(title, content, right, left);
		mDialogFactory.okTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialogFactory.closeDialog();
				Intent intent = new Intent();
				intent.setClass(sContext, WriteResumeActivity.class);
				startActivity(intent);
			}
		});
		mDialogFactory.noTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialogFactory.closeDialog();
				finish();
			}
		});
		
	}

	private void setView() {
		for(int i=0;i<layout_imgs.length;i++){
			// Tiles past the list size are set INVISIBLE, so they keep their space but cannot be
			// tapped; with three types, tiles 3 to 7 are hidden.
			if(i<sCustomBeans.size()){
				layout_imgs[i].setVisibility(View.VISIBLE);
				tv_job_names[i].setText(sCustomBeans.get(i).getName());
				asyncLoadImageGird(iv_img_bgs[i], sCustomBeans.get(i).getImg());
				// The loop index is copied into a final local so the click listener can capture
				// it.
				final int j=i;
				layout_imgs[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// A tap only flips the mark between VISIBLE and GONE. setView never resets
						// marks, so choices survive a reload in onResume.
						iv_imgs[j].setVisibility(iv_imgs[j].getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
					}
				});
			}else{
				layout_imgs[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void saveJob(){
		// rebuild the selection from scratch on every save
		tags="";
		for(int i=0;i<layout_imgs.length;i++){
			if(i<sCustomBeans.size()){
				tv_job_names[i].setText(sCustomBeans.get(i).getName());
				// A tile counts as chosen only while its mark is VISIBLE. With tiles 1 and 4
				// marked and ids "12" and "30", tags becomes "12,30"; with no marks, an empty
				// string is sent.
				if(iv_imgs[i].getVisibility()==View.VISIBLE){
					if(tags.equals(""))
						tags+=sCustomBeans.get(i).getId();
					else
						tags+=","+sCustomBeans.get(i).getId();
				}
			}
		}
		
		startProgressDialog("数据加载中");
		Class<BaseBean> tClass = BaseBean.class;  
	    NetWorkStub stub=new NetWorkBuilder();  
		mBaseBeanRequest=new GsonPostRequest<BaseBean>("http://www.api.example/api_v2/index.php/set_custom_parttime",tClass,stub.getSaveCustom(Utils.getUid(sContext), tags),new Response.Listener<BaseBean>(){

					@Override
					public void onResponse(BaseBean arg0) {
						stopProgressDialog();
						try{
							if(arg0.getResult()!=null&&!arg0.getResult().equals("")){
								// Only result "1" reports success, notifies listeners of
								// "save_receive" and closes. Other results leave the screen open,
								// with no message.
								if(arg0.getResult().equals("1")){
									Utils.toast(sContext, "保存成功！");
									Intent intent=new Intent();
									intent.setAction("save_receive");
									sendBroadcast(intent);
									finish();
								}
							}
						}catch(Exception e){
							Utils.toast(sContext, "保存失败！");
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
		mBaseBeanRequest.setTag(TAG_BASE_BEAN);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			saveJob();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This reloads the types each time the screen returns to the foreground, for example after
		// the resume editor closes, so the flag and the prompt are checked again.
		getCustom();
	}

	@Override
	protected void onDestroy() {
		// Cancelling by tag keeps any load or save still in flight from calling back into a
		// destroyed activity.
		mVolleyQueue.cancelAll(TAG_CUSTOM);
		mVolleyQueue.cancelAll(TAG_BASE_BEAN);
		super.onDestroy();
	}
}
