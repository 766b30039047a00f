/*
 * Shows the user's profile page and lets the user replace their head image. On resume, a logged-in
 * user's profile is fetched with Volley; the name, referral code and head image are filled in and
 * cached through Utils, and the customised-part-time entry is switched. Tapping the head opens a
 * popup to take a photo or pick one image. The result goes through UploadUtil to the picture
 * endpoint, whose callbacks reach the handler, and a successful reply chains into upHead, which
 * stores the returned URL on the profile. A BaseFragment timer guards both steps: when it fires,
 * onTimeFinsh sets issocketerro and cancels the tagged Volley requests.
 */
package com.jalmetor.momagiclamp.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.MainActivity;
import com.jalmetor.momagiclamp.activity.address.AddressActivity;
import com.jalmetor.momagiclamp.activity.comm.BaseFragment;
import com.jalmetor.momagiclamp.activity.consult.ConsultFragment;
import com.jalmetor.momagiclamp.activity.more.MessageActivity;
import com.jalmetor.momagiclamp.activity.more.SetActivity;
import com.jalmetor.momagiclamp.activity.order.MyOrderActivity;
import com.jalmetor.momagiclamp.activity.other.MultiImageChooserActivity;
import com.jalmetor.momagiclamp.activity.parttime.GoodLikeJobActivity;
import com.jalmetor.momagiclamp.activity.parttime.PartTTJManagerActivity;
import com.jalmetor.momagiclamp.activity.parttime.PartTTListActivity;
import com.jalmetor.momagiclamp.activity.registe.RegistVerifyStep1Activity;
import com.jalmetor.momagiclamp.activity.resume.WriteResumeActivity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.MineInfoBaseBean;
import com.jalmetor.momagiclamp.bean.PhotoBaseBean;
import com.jalmetor.momagiclamp.common.FileUtil;
import com.jalmetor.momagiclamp.common.FileUtils;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.network.UploadUtil;
import com.jalmetor.momagiclamp.view.CircleImageView;
import com.jalmetor.momagiclamp.view.DialogFactory;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment implements  View.OnClickListener, BaseFragment.TimeFinshListener{

	private Context mContext;
	private View parent;
	private View view1,view2,view3,view4,view5,view6,view7,resumeView,friendsView,parttjView,layout_made_parttj;
	private View makePJView;
	/**
	 * Built lazily on the first album tap and reused after that.
	 */
	private Intent intent_album;
	private PopupWindow pop = null;
	private ImageView iv_mine_bg;
	private LinearLayout ll_popup;
	/**
	 * Server URL of the uploaded picture, taken from the pic_upload reply and sent by upHead to
	 * the profile endpoint.
	 */
	private String heaImg = "";
	private RequestQueue mVolleyQueue;
	/**
	 * Every Volley request here carries this tag, so onDestroy and onTimeFinsh can cancel them all
	 * with one call.
	 */
	private final String TAG_MINEREQUEST = "MINEREQUEST";
	private DialogFactory mDialogFactory;
	private CircleImageView mHeadImg;
	private TextView mNameTv;
	private TextView mTuiCodeTv;
	private GsonGetRequest<MineInfoBaseBean> mMineInfoBaseBeanRequest;
	private GsonPostRequest<BaseBean> mBaseBeanRequest;
	/**
	 * Static, so it is shared by all instances; getCameraTempFile sets it and the camera branch of
	 * onActivityResult reads it back.
	 */
	private static String fileName;
	private UploadUtil uploadUtil;
	private String selectfilename;
	/**
	 * Set by onTimeFinsh and cleared at the start of each upload; while true, the handler drops an
	 * upload result that arrives late.
	 */
	private boolean issocketerro = false;
	/**
	 * Profile flag that picks which customised-part-time entry is visible.
	 */
	private String isDingZhi = "0";
	/**
	 * Turns UploadUtil callbacks into handler messages: 4 carries the file size, 5 the bytes
	 * uploaded so far, 2 the response code and body.
	 */
	private UploadUtil.OnUploadProcessListener onUploadProcessListener = new UploadUtil.OnUploadProcessListener()
	{

		@Override
		public void onUploadProcess(int uploadSize)
		{
			Message msg = Message.obtain();
			msg.what = 5;
			msg.arg1 = uploadSize;
			handler.sendMessage(msg);
		}

		@Override
		public void onUploadDone(int responseCode, String message)
		{
			// Timer and dialog are stopped before the result is posted; a success path restarts
			// the timer in upHead.
			stopTime();
			stopProgressDialog();
			Message msg = Message.obtain();
			msg.what = 2;
			msg.arg1 = responseCode;
			msg.obj = message;
			handler.sendMessage(msg);
		}

		@Override
		public void initUpload(int fileSize)
		{
			Message msg = Message.obtain();
			msg.what = 4;
			msg.arg1 = fileSize;
			handler.sendMessage(msg);
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{

		// Only code 2 is acted on; other codes go straight to the base handler.
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// 上传头像返回结果
				case 2:
					// If the timeout already fired, the reply is ignored and the user has already
					// seen the timeout toast.
					if (!issocketerro)
					{
						// An arg1 of 1 is the code UploadUtil reports on success; any other value
						// shows the failure toast.
						if (msg.arg1 == 1)
						{
							stopTime();
							String result = msg.obj.toString();
							Gson gson = new Gson();
							PhotoBaseBean sMyMessage = gson.fromJson(result, new TypeToken<PhotoBaseBean>()
							{
							}.getType());
							// A result of "1" means the server stored the picture; its small URL
							// becomes heaImg and the second step, upHead, starts.
							if (sMyMessage.getResult() != null && sMyMessage.getResult().equals("1"))
							{
								heaImg= sMyMessage.getData().getPic_url_s();
								upHead();
							}
							else
							{
								stopProgressDialog();
								Utils.toast(mContext, sMyMessage.getMsg());
							}
						}
						else
						{
							stopTime();
							stopProgressDialog();
							Utils.toast(mContext, "上传头像失败!");
						}
					}
					else
					{
						return;
					}
					break;
			}
			super.handleMessage(msg);

		}

	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mDialogFactory = new DialogFactory(mContext);
		mVolleyQueue = MyVolley.getRequestQueue();
		setTimeFinshListener(this);
		// 设置监听器
		uploadUtil = UploadUtil.getInstance();
		// toUploadFile registers this listener again before each upload, and onDestroy clears it.
		uploadUtil.setOnUploadProcessListener(onUploadProcessListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.activity_mine_frag, container, false);
		inintView();
		return parent;
	}

	@Override
	public void onResume() {
		// Runs on every resume, so returning from another screen refreshes the profile; logged-out
		// users keep the cached values.
		if(Utils.getIsLogin(mContext)){
			inintData();
		}
		super.onResume();
	}

	private void inintView() {
		mHeadImg = (CircleImageView) parent.findViewById(R.id.head_img);
		mHeadImg.setOnClickListener(this);
		iv_mine_bg = (ImageView)parent.findViewById(R.id.iv_mine_bg);
		// Target size for the head is a 60dp square, converted to pixels.
		HackyImageViewAware aImageAware = new HackyImageViewAware(mHeadImg,Utils.dip2px(mContext, 60),Utils.dip2px(mContext, 60));
		asyncLoadImageSmallList(aImageAware, Utils.getHeadUrl(mContext));
		asyncLoadImageGird(iv_mine_bg,Utils.getHeadUrl(mContext));
		mNameTv = (TextView) parent.findViewById(R.id.my_name);
		mNameTv.setText(Utils.getUserName(mContext));
		mTuiCodeTv = (TextView) parent.findViewById(R.id.my_tuiguang_code);
		// Placeholder text after the label until inintData replaces it with the real code.
		mTuiCodeTv.setText(getResources().getString(R.string.tuiguang_hit_per)+"我叫推广码");

		view1 = parent.findViewById(R.id.layout_addr_mana);
		view1.setOnClickListener(this);
		view2 = parent.findViewById(R.id.layout_collect);
		view2.setOnClickListener(this);
		view3 = parent.findViewById(R.id.layout_order_mana);
		view3.setOnClickListener(this);
		view4 = parent.findViewById(R.id.layout_consult);
		view4.setOnClickListener(this);
		view5 = parent.findViewById(R.id.layout_message);
		view5.setOnClickListener(this);
		view6 = parent.findViewById(R.id.layout_my_info);
		view6.setOnClickListener(this);
		view7 = parent.findViewById(R.id.layout_setting);
		view7.setOnClickListener(this);
		resumeView = parent.findViewById(R.id.layout_resume_mana);
		resumeView.setOnClickListener(this);
		friendsView = parent.findViewById(R.id.layout_ask_friends);
		friendsView.setOnClickListener(this);
		parttjView = parent.findViewById(R.id.layout_parttj_mana);
		parttjView.setOnClickListener(this);
		layout_made_parttj = parent.findViewById(R.id.layout_made_parttj);
		layout_made_parttj.setOnClickListener(this);
		makePJView = parent.findViewById(R.id.iv_made_parttj);
		makePJView.setOnClickListener(this);
		// The popup fills the width at the bottom. A background drawable together with focusable
		// and outside-touchable lets a tap outside close it.
		pop = new PopupWindow(mContext);

		View popview = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) popview.findViewById(R.id.ll_popup);
		pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popview);
		RelativeLayout parent = (RelativeLayout) popview.findViewById(R.id.parent);
		Button bt1 = (Button) popview
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popview
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popview
				.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the dim area around the buttons also closes the popup.
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (intent_album == null) {
					intent_album = new Intent(mContext,
							MultiImageChooserActivity.class);
				}
				// MaxSize 1 limits the chooser to one image, which matches the files.get(0) read
				// in onActivityResult.
				intent_album.putExtra("MaxSize", 1);
				startActivityForResult(intent_album,
						100);// 这个100没什么用，大于0就可以了
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					pop.dismiss();
					ll_popup.clearAnimation();
				}
		});
	}

	private void inintData() {
		NetWorkStub stub = new NetWorkBuilder();
		// GET for the current uid; the reply is parsed into MineInfoBaseBean.
		mMineInfoBaseBeanRequest = new GsonGetRequest<MineInfoBaseBean>(stub.getMineInfoBuilder(Utils.getUid(mContext)),
				MineInfoBaseBean.class, null, new Response.Listener<MineInfoBaseBean>() {
			@Override
			public void onResponse(MineInfoBaseBean info) {
				try {
					// Only a result of "1" updates the views. Any exception, such as null data or
					// a null custom flag, is swallowed and leaves the cached values on screen.
					if (info.getResult() != null && !info.getResult().equals("") && info.getResult().equals("1")) {
						mNameTv.setText(info.getData().getName());
						mTuiCodeTv.setText(getResources().getString(R.string.tuiguang_hit_per)
								+info.getData().getCode());
						HackyImageViewAware aImageAware = new HackyImageViewAware(mHeadImg,Utils.dip2px(mContext, 60),Utils.dip2px(mContext, 60));
						asyncLoadImageSmallList(aImageAware,info.getData().getHead_image());
						asyncLoadImageGird(iv_mine_bg,info.getData().getHead_image());
						// Cached values are what inintView shows first on the next creation.
						Utils.saveHeadUrl(mContext, info.getData().getHead_image());
						Utils.saveUserName(mContext, info.getData().getName());
						Utils.saveschool(mContext, info.getData().getSchool_name());
						isDingZhi = info.getData().getIscustom_parttime();
						// "1" shows the entry that opens the customised list; any other value
						// shows the icon that opens GoodLikeJobActivity instead.
						if(isDingZhi.equals("1")){
							layout_made_parttj.setVisibility(View.VISIBLE);
							makePJView.setVisibility(View.GONE);
						}else{
							makePJView.setVisibility(View.VISIBLE);
							layout_made_parttj.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {

				}
			}
		}, new Response.ErrorListener() {
			// Failures are ignored; the page keeps the cached name and image.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		mMineInfoBaseBeanRequest.setTag(TAG_MINEREQUEST);
		mVolleyQueue.add(mMineInfoBaseBeanRequest);

	}

	@Override
	public void onClick(View v) {
		 Intent intent = new Intent();
		switch (v.getId()) {
		// Opens the photo popup, sliding its panel in from the bottom of the fragment root.
		case R.id.head_img:
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.activity_translate_in));
			pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.layout_my_info:
			intent.setClass(mContext, MyInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_parttj_mana:
			startActivity(new Intent().setClass(mContext, PartTTJManagerActivity.class));
			break;
			case R.id.layout_made_parttj:
				startActivity(new Intent().setClass(mContext, PartTTListActivity.class).putExtra("cerntertv", "我的定制").putExtra("id", "").putExtra("activity", "2"));
				break;
			case R.id.iv_made_parttj:
				startActivity(new Intent(mContext, GoodLikeJobActivity.class));
				break;
		case R.id.layout_addr_mana:
			intent.setClass(mContext, AddressActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_resume_mana:
			// Verification state: 0 not verified, 1 under review, 2 failed, 3 verified. Only state
			// 3 opens the resume editor; any other value does nothing.
			switch (Utils.getRenzheng(mContext)){
			case 0:
			showDilog("提示", "您还未认证，是否现在去认证？", "否", "是");
				break;
			case 1:
				showRenzhengDilog("提示", "确定", "信用账户正在审核中，请耐心等待！");
				break;
			case 2:
				showDilog("提示", "您认证失败，是否现在重新认证？", "否", "是");
				break;
			case 3:
				intent.setClass(mContext, WriteResumeActivity.class);
				startActivity(intent);
				break;

			}
			break;
		case R.id.layout_collect:
			intent.setClass(mContext, MyFavotiteActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_order_mana:
			intent.setClass(mContext, MyOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_consult:
			intent.setClass(mContext, ConsultFragment.class);
			startActivity(intent);
			break;
		case R.id.layout_message:
			intent.setClass(mContext, MessageActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_setting:
			intent.setClass(mContext, SetActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void showDilog(String title, String content, String left, String right) {
		// Right is passed as the confirm label and left as the cancel label, so "是" confirms and
		// "否" cancels.
		mDialogFactory.createMakeSureDialog(title, content, right ,
				left);
		mDialogFactory.okTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mDialogFactory.closeDialog();
				Intent intent = new Intent();
					// Confirm opens the first verification step.
					intent.setClass(mContext,RegistVerifyStep1Activity.class);
					startActivity(intent);
			}
		});
		mDialogFactory.noTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Cancel closes the dialog and tells MainActivity to switch to index 0; the cast
				// requires the host to be MainActivity.
				mDialogFactory.closeDialog();
				((MainActivity)mContext).notifyIndex(0);
			}
		});
	}


	private void showRenzhengDilog( String title,String buttontv,String message) {
		// Single-button notice for the under-review state; its button also sends MainActivity to
		// index 0.
		mDialogFactory.createDialogSingleButtn(title, message, buttontv);
		mDialogFactory.singleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mDialogFactory.closeDialog();
				((MainActivity)mContext).notifyIndex(0);
			}
		});
	}

	private void upHead() {
		// Second step of the head change, guarded by the timer again; it links heaImg to the
		// user's profile.
		startTime();
		Class beanClass = BaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<BaseBean>("http://api.example/api_v2/index.php/my_head_upload",beanClass,
				stub.getUploadHeadBuilder(Utils.getUid(mContext), heaImg),new Response.Listener<BaseBean>() {
					@Override
					public void onResponse(BaseBean baseBean) {
						stopTime();
						stopProgressDialog();
						try {
							if (baseBean.getResult() != null
									&& !baseBean.getResult().equals("") && baseBean.getResult().equals("1")) {
								// On success the head shows the local file just uploaded, heaImg
								// is saved as the new URL, and the background reloads from that
								// saved URL.
								HackyImageViewAware aImageAware = new HackyImageViewAware(mHeadImg,Utils.dip2px(mContext,60),Utils.dip2px(mContext,60));
								asyncLoadImageSmallList(aImageAware,"file://"+selectfilename);
								Utils.saveHeadUrl(mContext, heaImg);
								Utils.toast(mContext, "上传头像成功！");
								asyncLoadImageGird(iv_mine_bg,Utils.getHeadUrl(mContext));
							} else {
								Utils.toast(mContext, baseBean.getMsg());
							}
						} catch (Exception e) {
							// Also covers a reply that cannot be read, such as a null result.
							Utils.toast(mContext, "上传头像失败,请重试!");
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors are turned into a message by MyVolleyError and shown as a toast.
				stopProgressDialog();
				stopTime();
				MyVolleyError aMyVolleyError = new MyVolleyError();
				Utils.toast(mContext, aMyVolleyError.getError(error));
			}
		});
		mBaseBeanRequest.setTag(TAG_MINEREQUEST);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to a fresh file under FileUtils.SDPATH; request code 1 routes the
		// result to the camera branch.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(openCameraIntent, 1);
	}

	private Uri getCameraTempFile() {
		File savedir = new File(FileUtils.SDPATH);
		if (!savedir.exists()) {
			// Creates the photo folder on first use so the camera has somewhere to write.
			savedir.mkdirs();
		}
		// Named from the current millisecond time, for example 1234567890123.PNG, so each capture
		// gets a new file.
		fileName = String.valueOf(System.currentTimeMillis()) + ".PNG";
		// 照片命名
		File mCurrentPhotoFile = new File(FileUtils.SDPATH + fileName);
		return Uri.fromFile(mCurrentPhotoFile);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera branch: a cancelled capture leaves no file, so the method returns early. That
		// early return also skips the resultCode switch below.
		switch(requestCode){
			case 1:
				File file = new File(FileUtils.SDPATH + fileName);
				if (file.exists()) {
					// Scans the new photo into the media store before the upload starts.
					updateGallery(FileUtils.SDPATH + fileName);
					FileUtil.name_index = 0;
					selectfilename = FileUtils.SDPATH+fileName;
					toUploadFile();
				}else{
					return ;
				}
				break;

		}

		// The chooser branch is keyed on the result code 100, not on the request code.
		switch (resultCode) {
			case 100:
				if (data != null) {
					List<String> files = data.getStringArrayListExtra("Files");
					selectfilename = files.get(0);
					toUploadFile();
				}
				break;
		}
	}

	/***
	 * 程序执行刷新相册的操作，这样在相册中就能看到刚才所拍的照片了
	 */
	private void updateGallery(String filename) {
		// Fire-and-forget scan; the completion callback does nothing.
		MediaScannerConnection.scanFile(mContext,
				new String[] { filename }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}

	/**
	 * 上传图片
	 */
	private void toUploadFile() {
		startProgressDialog("上传头像");
		// Clears any earlier timeout so that this upload's result is not dropped.
		issocketerro = false;
		startTime();
		ArrayList<String> afiles = new ArrayList<String>();
		afiles.add(selectfilename);
		String fileKey = "file";
		Map<String,String> params = new HashMap<String,String>();
		uploadUtil.setOnUploadProcessListener(onUploadProcessListener);
		// One file is sent under form field "file" with no extra parameters; the reply arrives
		// through onUploadDone.
		uploadUtil.uploadFilePath(afiles, fileKey, "http://api.example/api_v2/index.php/pic_upload", params);
	}

	@Override
	public void onDestroy() {
		// Cancels tagged requests, detaches the upload listener and clears queued handler
		// messages, so no late callback touches the released views.
		stopProgressDialog();
		if(mVolleyQueue != null){
			mVolleyQueue.cancelAll(TAG_MINEREQUEST);
		}
		if (uploadUtil != null) {
			uploadUtil.setOnUploadProcessListener(null);
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		// Called when the BaseFragment timer ends. The UploadUtil upload is not stopped here; its
		// later result is dropped by the issocketerro check in the handler.
		Utils.toast(mContext, "网络连接超时，请再试一次！");
		issocketerro = true;
		if(mVolleyQueue != null){
			mVolleyQueue.cancelAll(TAG_MINEREQUEST);
		}
	}
}
