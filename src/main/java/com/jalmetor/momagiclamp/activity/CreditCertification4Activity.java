/*
 * Collects three certification photos and submits them with the student details passed in by the
 * previous screen. onCreate reads those details from intent extras. Tapping one of three image
 * buttons records a slot in photoSlot and opens a popup. A camera capture (takePhoto, then
 * onActivityResult) or a picker result then leads to uploadPhoto. The shared ImageUploader reports
 * progress, success and failure, which are forwarded as Messages to CreditCert4Handler with what
 * codes 5, 2 and 4. submitCertification sends the text fields with frontImageUrl, backImageUrl and
 * handImageUrl, and every Volley request carries requestTag so a timeout or onDestroy can cancel
 * it.
 */
package com.jalmetor.momagiclamp.activity;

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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.common.AppConfig;
import com.jalmetor.momagiclamp.common.AppPaths;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.model.ApiResponse;
import com.jalmetor.momagiclamp.net.ApiServiceImpl;
import com.jalmetor.momagiclamp.net.GsonRequest;
import com.jalmetor.momagiclamp.net.ImageUploader;
import com.jalmetor.momagiclamp.net.RequestManager;
import com.jalmetor.momagiclamp.net.UploadListener;
import com.jalmetor.momagiclamp.view.HeadBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 第四步信用认证
 * 
 */
public class CreditCertification4Activity extends BaseActivity implements
		View.OnClickListener, NetworkErrorListener, UploadListener {

	/** 请求处理标识 **/
	private final String requestTag = "SHENQING4REQUEST";
	/** 上下文 **/
	Context context;
	/** 挂件自定义head **/
	private HeadBar headBar;
	/** 学生证正面照layout **/
	private LinearLayout frontPhotoLayout;
	/** 学生证反面照layuout **/
	private LinearLayout backPhotoLayout;
	/** 人拿学信网layuout **/
	private LinearLayout handPhotoLayout;
	/** 学生证正面照button **/
	ImageView frontPhotoButton;
	/** 学生证反面照button **/
	ImageView backPhotoButton;
	/** 人拿学信网button **/
	ImageView handPhotoButton;
	/** android.view下的类用来描述关于显示的一些信息 **/
	private DisplayMetrics displayMetrics;
	/** 屏幕的宽度 **/
	int screenWidth;
	/** 整个窗口view **/
	View rootView;
	/** 弹窗 **/
	PopupWindow photoPopup = null;
	/** popuwindow对象 **/
	PopupWindow choicePopup = null;
	/** popuwindow的布局 **/
	LinearLayout choiceLayout;
	/** 拍照intent **/
	Intent cameraIntent;
	/** 标识请求是否超时 **/
	boolean timedOut = false;
	
	/**
	 * Static, so it outlives this activity instance. takePhoto sets it through createPhotoUri, and
	 * onActivityResult rebuilds the same path from it, so a capture must be started by takePhoto
	 * for the result to find its file.
	 */
	private static String photoFileName;

	// 前页面传递的学生信息
	private String studentName = "", studentSex = "", studentId = "",
			schoolId = "", major = "", enrollTime = "", email = "",
			graduationDate = "", address = "", homeAddress = "",
			schoolCard = "", homeCard = "", studentPhoto = "",
			studentHandPhoto = "";
	/** 图片保存路径 **/
	String imagePath;
	/** 学生证正面图片保存路径 **/
	String frontImageUrl = "";
	/** 学生证反面图片保存路径 **/
	String backImageUrl = "";
	/** 人拿学信网图片保存路径 **/
	String handImageUrl = "";
	/** 网络请求队列 **/
	private RequestQueue requestQueue;
	/** 提交认证请求 **/
	private GsonRequest<ApiResponse> certRequest;
	/**
	 * 1 学生证正面照 2学生证反面照 3 手拿学信网照片
	 */
	int photoSlot = 0;
	/** 图片上传对象 */
	private ImageUploader uploader;
	/** 上传进度及结果处理 **/
	@SuppressLint("HandlerLeak")
	private Handler handler = new CreditCert4Handler(this);

	/**
	 * 扫描拍摄的照片，加入媒体库
	 */
	private void scanMediaFile(String photoPath) {
		// Hands the new file to the system media scanner so it is indexed; a null MIME type array
		// lets the scanner infer the type from the file, and MediaScanCallback is told when
		// scanning finishes.
		MediaScannerConnection.scanFile(context, new String[] { photoPath },
				null, new MediaScanCallback(this));
	}

	/**
	 * 初始化控件 控件尺寸
	 */
	private void initViews() {
		headBar = (HeadBar) findViewById(R.id.cert4_head_bar);
		headBar.setOnLeftButtonClickListener(new CreditCert4LeftClickListener(
				this));
		headBar.setOnRightButtonClickListener(new CreditCert4RightClickListener(
				this));
		//前面照layout等比例大小
		frontPhotoLayout = (LinearLayout) findViewById(R.id.front_photo_layout);
		// The front and back tiles share one row: each is half the screen width minus 25 dp, with
		// height at 0.85514 of that width. Example: screenWidth 1080 and dip2px(25f) giving 75 px
		// yields width 465 and height (int)(465*0.85514) = 397.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				screenWidth / 2 - CommonUtils.dip2px(context, 25f),
				(int) ((screenWidth / 2 - CommonUtils.dip2px(context, 25f)) * 0.85514));
		// The 20 dp outer and 5 dp inner margins add up to the 25 dp taken from each half, so both
		// tiles plus margins fill the screen width, apart from rounding.
		lp.setMargins(CommonUtils.dip2px(context, 20f), 0,
				CommonUtils.dip2px(context, 5f), 0);
		frontPhotoLayout.setLayoutParams(lp);
		//后面照等比例大小布局
		backPhotoLayout = (LinearLayout) findViewById(R.id.back_photo_layout);
		lp = new LinearLayout.LayoutParams(screenWidth / 2
				- CommonUtils.dip2px(context, 25f),
				(int) ((screenWidth / 2 - CommonUtils.dip2px(context, 25f)) * 0.85514));
		// Mirror of the front tile: 5 dp on the inner side and 20 dp on the outer side.
		lp.setMargins(CommonUtils.dip2px(context, 5f), 0,
				CommonUtils.dip2px(context, 20f), 0);
		backPhotoLayout.setLayoutParams(lp);
		//手拿学专网等比例大小布局
		handPhotoLayout = (LinearLayout) findViewById(R.id.hand_photo_layout);
		// Full-width tile less 20 dp on each side. Example: 1080 px with 40 dp as 120 px gives 960
		// wide and (int)(960*0.73947896) = 709 tall.
		lp = new LinearLayout.LayoutParams(screenWidth
				- CommonUtils.dip2px(context, 40f),
				(int) ((screenWidth - CommonUtils.dip2px(context, 40f)) * 0.73947896));
		lp.setMargins(CommonUtils.dip2px(context, 20f),
				CommonUtils.dip2px(context, 20f), CommonUtils.dip2px(context, 20f), 0);
		handPhotoLayout.setLayoutParams(lp);

		// All three image buttons share onClick, which tells them apart by view id.
		frontPhotoButton = (ImageView) findViewById(R.id.front_photo_button);
		frontPhotoButton.setOnClickListener(this);
		backPhotoButton = (ImageView) findViewById(R.id.back_photo_button);
		backPhotoButton.setOnClickListener(this);
		handPhotoButton = (ImageView) findViewById(R.id.hand_photo_button);
		handPhotoButton.setOnClickListener(this);

		// 照片浏览view
		photoPopup = new PopupWindow(context);
		// Full-screen popup that is neither focusable nor dismissed by outside touches; it offers
		// its own close and confirm buttons.
		View photoView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.choice_photo_popup, null);
		photoPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		photoPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		photoPopup.setBackgroundDrawable(new BitmapDrawable());
		photoPopup.setFocusable(false);
		photoPopup.setOutsideTouchable(false);
		photoPopup.setContentView(photoView);
		ImageView closeButton = (ImageView) photoView
				.findViewById(R.id.close_popup_button);
		// 关闭
		closeButton.setOnClickListener(new PhotoPopupCloseListener(this));
		// Image height is 0.89473684 of the screen width less 20 dp. Example: 1080 px with 20 dp
		// as 60 px gives (int)(1020*0.89473684) = 912.
		ImageView img = (ImageView) photoView
				.findViewById(R.id.credit_cert_photo_image);
		// 照片layout 等比例大小
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) ((screenWidth - CommonUtils.dip2px(context, 20f)) * 0.89473684));
		lp.setMargins(CommonUtils.dip2px(context, 10f),
				CommonUtils.dip2px(context, 20f), CommonUtils.dip2px(context, 10f), 0);
		img.setLayoutParams(lp);
		// 确认
		Button confirmButton = (Button) photoView
				.findViewById(R.id.power_confirm_button);
		confirmButton.setOnClickListener(new PhotoPopupConfirmListener(this));

		/** 选择弹窗 **/
		choicePopup = new PopupWindow(context);
		// Bottom choice sheet that wraps its content height, takes focus and closes on outside
		// touches.
		View choiceView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.choice_popup_layout, null);
		choiceLayout = (LinearLayout) choiceView
				.findViewById(R.id.choice_popup_layout);
		choicePopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		choicePopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a non-null background for outside-touch dismissal to work on older
		// platform versions, so an empty drawable is set.
		choicePopup.setBackgroundDrawable(new BitmapDrawable());
		choicePopup.setFocusable(true);
		choicePopup.setOutsideTouchable(true);
		choicePopup.setContentView(choiceView);
		RelativeLayout rootDim = (RelativeLayout) choiceView
				.findViewById(R.id.root_dim_layout);
		Button cameraButton = (Button) choiceView
				.findViewById(R.id.camera_button);
		Button galleryButton = (Button) choiceView
				.findViewById(R.id.choice_gallery_button);
		Button cancelButton = (Button) choiceView
				.findViewById(R.id.cancel_choice_button);
		// Taps on the dimmed area around the sheet have their own listener, separate from the
		// cancel button.
		rootDim.setOnClickListener(new ChoicePopupDismissListener(this));
		cameraButton.setOnClickListener(new ChoicePopupCameraListener(this));
		galleryButton.setOnClickListener(new ChoicePopupGalleryListener(this));
		cancelButton.setOnClickListener(new ChoicePopupCancelListener(this));
	}

	/**
	 * 提交用户认证申请 方法
	 */
	final void submitCertification() {
		// The loading dialog and timeout timer start before the request is queued, so a stalled
		// request ends in onNetworkTimeout, which cancels everything tagged requestTag.
		showLoading("提交中");
		startRequestTimer();

		// Parameters are the extras read in onCreate plus frontImageUrl, backImageUrl and
		// handImageUrl, so the image fields should be filled before this is called.
		certRequest = new GsonRequest<ApiResponse>(
				"http://www.app-backend.example/api/index.php/certification",
				ApiResponse.class, new ApiServiceImpl().certificationParams(
						CommonUtils.getUserId(context), studentName, studentSex,
						studentId, schoolId, major, enrollTime, email,
						graduationDate, address, homeAddress, schoolCard,
						homeCard, studentPhoto, studentHandPhoto,
						frontImageUrl, backImageUrl, handImageUrl),
				new CertSubmitSuccessListener(this), new CertSubmitErrorListener(
						this));
		certRequest.setTag(requestTag);
		requestQueue.add(certRequest);
	}

	/**
	 * 创建照片的uri名称 以当前时间+‘.PNG’ 格式
	 * 
	 */
	private Uri createPhotoUri() {
		// Creates the photo directory if it is absent; mkdirs also creates missing parent
		// directories.
		File st = new File(AppPaths.PHOTO_PATH);
		if (!st.exists()) {
			st.mkdirs();
		}
		// The name is the current millisecond time plus ".PNG", for example 1234567.PNG; two
		// captures in the same millisecond would get the same name.
		photoFileName = String.valueOf(System.currentTimeMillis()) + ".PNG";// 每张照片的图片名称
		File vPhotoFile = new File(AppPaths.PHOTO_PATH + photoFileName);
		// Uri.fromFile gives a file URI, which takePhoto passes to the camera app as EXTRA_OUTPUT.
		return Uri.fromFile(vPhotoFile);
	}

	/**
	 * 上传
	 */
	private void uploadPhoto() {
		// Loading is shown only when it is not already showing, so an upload started while a
		// dialog is up does not stack a second one.
		if (!isLoading()) {
			showLoading("上传图片");
		}
		// Clears any earlier timeout flag before the new timer starts, so a previous timeout does
		// not carry over to this upload.
		timedOut = false;
		startRequestTimer();
		// Uploads exactly one file, imagePath, under the form field "file" with an empty parameter
		// map.
		ArrayList<String> images = new ArrayList<String>();
		images.add(imagePath);
		HashMap<String, String> params = new HashMap<String, String>();
		uploader.uploadFiles(images, "file",
				"http://www.app-backend.example/api/index.php/pic_upload", params);
	}

	/***
	 * 网络请求是否超时
	 */
	@Override
	public void onNetworkTimeout() {
		// Marks the timeout, tells the user, and cancels queued Volley requests carrying this
		// screen's tag.
		timedOut = true;
		CommonUtils.showToast(context, "网络连接超时，请再试一次！");
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
	}

	/**
	 * 上传进度
	 */
	@Override
	public void onUploadProgress(int progress) {
		// Wraps the progress value in a Message (what 5, value in arg1) so the UI work happens in
		// CreditCert4Handler rather than in the uploader callback.
		Message msg = Message.obtain();
		msg.what = 5;
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}

	/**
	 * 上传成功(图片保存路径)
	 */
	@Override
	public void onUploadSuccess(int index, String response) {
		// The timer is stopped and loading dismissed before the result is posted as what 2, with
		// the index in arg1 and the server response string in obj.
		cancelRequestTimer();
		dismissLoading();
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = index;
		msg.obj = response;
		handler.sendMessage(msg);
	}

	/**
	 * 上传失败
	 */
	@Override
	public void onUploadFailure(int index) {
		// Failure is posted as what 4 with the failed index in arg1.
		Message msg = Message.obtain();
		msg.what = 4;
		msg.arg1 = index;
		handler.sendMessage(msg);
	}

	/**
	 * 选择拍照
	 */
	public void takePhoto() {
		// createPhotoUri also sets photoFileName, which onActivityResult uses to find the image;
		// request code 1 marks the result as a camera capture.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, createPhotoUri());
		startActivityForResult(intent, 1);
	}

	/** 回调函数 拍照/相册*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 1, if the expected file exists it is scanned, PHOTO_CHOICE is reset to
		// 0 and the photo is uploaded, then control continues to the result-code check. If the
		// file is missing, the method returns at once.
		switch (requestCode) {
		case 1:
			File photo = new File(AppPaths.PHOTO_PATH + photoFileName);
			if (photo.exists()) {
				scanMediaFile(AppPaths.PHOTO_PATH + photoFileName);
				AppConfig.PHOTO_CHOICE = 0;
				imagePath = AppPaths.PHOTO_PATH + photoFileName;
				uploadPhoto();
				break;
			}
			return;

		default:
			break;
		}

		// Result code 100 carries a "Files" string list, and only its first entry is uploaded.
		switch (resultCode) {
		case 100:
			if (data != null) {
				ArrayList<String> local = data.getStringArrayListExtra("Files");
				imagePath = local.get(0);
				uploadPhoto();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The front and back buttons set photoSlot to 1 or 2 and slide the choice sheet up from
		// the bottom; the hand-held button sets 3 and opens the full-screen photo popup instead.
		switch (v.getId()) {
		// 学生证正面照
		case R.id.front_photo_button:
			photoSlot = 1;
			choiceLayout.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.anim_up_in));
			// showAtLocation needs a view attached to a window; rootView is the content view set
			// in onCreate.
			choicePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			break;
		// 学生证反面照
		case R.id.back_photo_button:
			photoSlot = 2;
			choiceLayout.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.anim_up_in));
			choicePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			break;
		// 手拿学信网照片
		case R.id.hand_photo_button:
			photoSlot = 3;
			photoPopup.showAtLocation(rootView, Gravity.FILL, 0, 0);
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
		// rootView is inflated and kept because onClick anchors both popups to it.
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.activity_cert4, null);
		setContentView(rootView);
		// context must be set before initViews, which uses it for layout inflation and dip2px.
		context = this;

		// 获取前页面传递的参数
		studentName = getIntent().getStringExtra("name");
		// An extra missing from the launching intent comes back as null, replacing the
		// empty-string default.
		studentSex = getIntent().getStringExtra("sex");
		studentId = getIntent().getStringExtra("id");
		schoolId = getIntent().getStringExtra("schoolid");
		major = getIntent().getStringExtra("zhuanye");
		enrollTime = getIntent().getStringExtra("time");
		graduationDate = getIntent().getStringExtra("graduation_date");
		email = getIntent().getStringExtra("email");
		address = getIntent().getStringExtra("address");
		homeAddress = getIntent().getStringExtra("homeaddress");
		schoolCard = getIntent().getStringExtra("schoolconas");
		homeCard = getIntent().getStringExtra("homeconas");
		studentPhoto = getIntent().getStringExtra("xueshengImg");
		studentHandPhoto = getIntent().getStringExtra("xueshengShouImg");

		// Init RequestQueue.
		requestQueue = RequestManager.getRequestQueue();
		// Registers this activity so timeouts started by startRequestTimer arrive in
		// onNetworkTimeout.
		setNetworkErrorListener(this);
		// The uploader comes from getInstance, so it can outlive this activity; onDestroy clears
		// the listener set here.
		uploader = ImageUploader.getInstance();
		uploader.setUploadListener(this);
		registerStatistics();
		// The screen width must be read before initViews, because every photo tile is sized from
		// it.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		initViews();
	}

	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() {
		// Dismisses loading, cancels tagged requests and detaches from the shared uploader so
		// later upload callbacks do not reach this finished activity.
		dismissLoading();
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
		if (uploader != null) {
			uploader.setUploadListener(null);
		}
		super.onDestroy();
	}
}
