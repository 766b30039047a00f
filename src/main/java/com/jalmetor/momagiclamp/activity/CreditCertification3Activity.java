/*
 * Third step of the credit-certification form: the user supplies two images, a student-card photo
 * and a photo holding it, then moves on to CreditCertification4Activity. An image comes either
 * from the camera, written to a timestamped file under AppPaths.IMAGE_DIR, or from a picker result
 * carrying a "Files" list. Either way the path goes into imagePath and is sent by uploadImage
 * through the shared ImageUploader. Upload progress, success and failure arrive through the
 * UploadListener callbacks, which post Messages to the handler. The submit button moves on only
 * when both photo paths are non-empty, and it forwards every extra from the earlier steps plus the
 * two image paths.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.common.AppConfig;
import com.jalmetor.momagiclamp.common.AppPaths;
import com.jalmetor.momagiclamp.common.CommonUtils;
import com.jalmetor.momagiclamp.upload.ImageUploader;
import com.jalmetor.momagiclamp.upload.UploadListener;
import com.jalmetor.momagiclamp.view.HeadBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CreditCertification3Activity extends BaseActivity implements
		View.OnClickListener, NetworkErrorListener, UploadListener {
	Context context;
	private HeadBar headBar;
	private LinearLayout studentPhotoFrame;
	private LinearLayout holdingPhotoFrame;
	ImageView studentPhotoView;
	ImageView holdingPhotoView;
	private Button nextButton;
	
	private DisplayMetrics screenMetrics;
	int screenWidth;
	
	View rootView;
	LinearLayout pickPopupLayout;

	Intent resultIntent;

	private ImageUploader uploader;
	String imagePath;
	PopupWindow photoPopup = null;
	PopupWindow pickPopup = null;
	/**
	 * Reset to false at the start of each upload and set to true by onUploadTimeout.
	 */
	boolean uploadTimedOut = false;
	
	/**
	 * Both must be non-empty before the submit button will start the next screen.
	 */
	String studentPhotoPath = "";
	String holdingPhotoPath = "";
	
	private String studentName = "";
	private String studentSex = "";
	private String studentId = "";
	private String schoolId = "";
	private String major = "";
	private String enrollTime = "";
	private String graduationDate = "";
	private String studentEmail = "";
	private String studentAddress = "";
	private String homeAddress = "";
	private String schoolContactsJson = "";
	private String relativeContactsJson = "";
	
	/**
	 * Records which of the two image views was tapped last: false for the student photo, true for
	 * the holding photo.
	 */
	boolean isHoldingPhoto = false;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new UploadHandler(this);
	
	/**
	 * Static, so the name chosen in createImageUri is still readable in onActivityResult even if
	 * this activity instance is recreated while the camera is open.
	 */
	private static String photoFileName; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.activity_credit_certification_3, null);
		setContentView(rootView);
		context = this;
		
		studentName = getIntent().getStringExtra("name");
		studentSex = getIntent().getStringExtra("sex");
		studentId = getIntent().getStringExtra("id");
		schoolId = getIntent().getStringExtra("schoolid");
		major = getIntent().getStringExtra("zhuanye");
		enrollTime = getIntent().getStringExtra("time");
		graduationDate = getIntent().getStringExtra("graduation_date");
		studentEmail = getIntent().getStringExtra("email");
		studentAddress = getIntent().getStringExtra("address");
		homeAddress = getIntent().getStringExtra("homeaddress");
		// These are the JSON contact arrays built on the previous screen, kept as strings and
		// passed on unchanged.
		schoolContactsJson = getIntent().getStringExtra("schoolconas");
		relativeContactsJson = getIntent().getStringExtra("homeconas");

		setNetworkErrorListener(this);

		// The uploader comes from getInstance, and this activity registers itself as its listener,
		// so upload callbacks come back to the methods below.
		uploader = ImageUploader.getInstance();
		uploader.setUploadListener(this);

		registerStatistics();
		
		// The screen width in pixels is needed before initViews, which sizes the photo frames from
		// it.
		screenMetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);		
		screenWidth = screenMetrics.widthPixels;

		initViews();
	}

	@Override
	protected void onDestroy() {
		// Because the uploader is shared and can outlive this screen, its listener is cleared here
		// so callbacks stop reaching a destroyed activity.
		if (uploader != null) {
			uploader.setUploadListener(null);
		}
		super.onDestroy();
	}

	/**
	 * Request code 1 is the camera launch from takePhoto. If the expected file is missing, the
	 * method returns before the result-code check. Result code 100 is treated as a picker result:
	 * the first path in its "Files" list is uploaded.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 1:
			// The path is rebuilt from the static photoFileName, which createImageUri set just
			// before the camera was started.
			File file = new File(AppPaths.IMAGE_DIR + photoFileName);
			if (file.exists()) {
				scanMediaFile(AppPaths.IMAGE_DIR + photoFileName);
				AppConfig.photoSource = 0;
				imagePath = AppPaths.IMAGE_DIR + photoFileName;
				uploadImage();
			} else {
				return;
			}
			break;

		default:
			break;
		}
		// This switch is reached after the request-code switch unless the camera file was missing.
		switch (resultCode) {
		case 100:
			if (intent != null){
				ArrayList<String> selectPaths = intent.getStringArrayListExtra("Files");
				imagePath = selectPaths.get(0);
				uploadImage();
			}
			break;
		default:
			break;
		}

		
	}
	
	private void initViews() {
		headBar = (HeadBar) findViewById(R.id.photo_head_bar);
		headBar.setOnLeftButtonClickListener(new Photo_BackClickListener(this));

		studentPhotoFrame = (LinearLayout) findViewById(R.id.student_photo_frame);
		// Example: screenWidth 1080 and a dip2px(20) result of 60 give a width of 540 - 60 = 480
		// and a height of (int)(480 * 0.85514) = 410.
		LinearLayout.LayoutParams studentPhotoParams = new LinearLayout.LayoutParams((screenWidth/2-CommonUtils.dip2px(context, 20.0F)),(int)((screenWidth/2-CommonUtils.dip2px(context, 20.0F))*0.85514));
		studentPhotoParams.setMargins(CommonUtils.dip2px(context, 20.0F), CommonUtils.dip2px(context, 10.0F), 0, 0);
		studentPhotoFrame.setLayoutParams(studentPhotoParams);

		holdingPhotoFrame = (LinearLayout) findViewById(R.id.holding_photo_frame);
		// Example: screenWidth 1080 and a dip2px(40) result of 120 give a width of 960 and a
		// height of (int)(960 * 0.73947896) = 709.
		LinearLayout.LayoutParams holdingPhotoParams = new LinearLayout.LayoutParams((screenWidth-CommonUtils.dip2px(context, 40.0F)),(int)((screenWidth-CommonUtils.dip2px(context, 40.0F))*0.73947896));
		holdingPhotoParams.setMargins(CommonUtils.dip2px(context, 20.0F), CommonUtils.dip2px(context, 20.0F), CommonUtils.dip2px(context, 20.0F), 0);
		holdingPhotoFrame.setLayoutParams(holdingPhotoParams);
		
		studentPhotoView = (ImageView) findViewById(R.id.student_photo);
		studentPhotoView.setOnClickListener(this);
		holdingPhotoView = (ImageView) findViewById(R.id.holding_photo);
		holdingPhotoView.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.submit_button);
		nextButton.setOnClickListener(this);

		// 初始化图片放大浏览窗口
		photoPopup = new PopupWindow(context);
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.holding_photo_preview, null);
		photoPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		photoPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable is set on both popups. On older Android versions, a PopupWindow
		// dismisses on an outside touch or back press only when it has one.
		photoPopup.setBackgroundDrawable(new BitmapDrawable());
		photoPopup.setFocusable(false);
		photoPopup.setOutsideTouchable(false);
		photoPopup.setContentView(view);
		
		ImageView exitButton = (ImageView) view.findViewById(R.id.exit_button);
		exitButton.setOnClickListener(new PhotoClose_Listener(this));
		
		ImageView photoView = (ImageView) view.findViewById(R.id.holding_photo_preview);
		// Example: screenWidth 1080 and a dip2px(20) result of 60 make the preview (int)(1020 *
		// 0.89473684) = 912 pixels tall.
		LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)((screenWidth-CommonUtils.dip2px(context, 20.0F))*0.89473684));
		photoParams.setMargins(CommonUtils.dip2px(context, 10.0F), CommonUtils.dip2px(context, 20.0F), CommonUtils.dip2px(context, 10.0F), 0);
		photoView.setLayoutParams(photoParams);
		
		Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new PhotoCancel_Listener(this));
		
		// 初始化图片上传方式选择窗口
		pickPopup = new PopupWindow(context);
		View pickView = ((Activity) context).getLayoutInflater().inflate(R.layout.popup_pick_photo, null);
		pickPopupLayout = (LinearLayout) pickView.findViewById(R.id.pick_popup_layout);
		pickPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pickPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pickPopup.setBackgroundDrawable(new BitmapDrawable());
		// Unlike the preview popup, the pick popup takes focus and can be touched outside of, so
		// taps elsewhere reach it.
		pickPopup.setFocusable(true);
		pickPopup.setOutsideTouchable(true);
		pickPopup.setContentView(pickView);

		RelativeLayout pickPopupWrapper = (RelativeLayout) pickView
				.findViewById(R.id.wrapper_layout);
		Button pickCameraButton = (Button) pickView
				.findViewById(R.id.pick_camera_button);
		Button pickFileButton = (Button) pickView
				.findViewById(R.id.pick_file_button);
		Button pickCancelButton = (Button) pickView
				.findViewById(R.id.pick_cancel_button);

		pickPopupWrapper.setOnClickListener(new PopupDismiss_Listener(this));
		pickCameraButton.setOnClickListener(new CameraPick_Listener(this));
		pickFileButton.setOnClickListener(new GalleryPick_Listener(this));
		pickCancelButton.setOnClickListener(new PickCancel_Listener(this));
	}

	/**
	 * Creates the image directory if it is absent, then names the file after the current
	 * millisecond time plus ".PNG". Every call overwrites the static photoFileName.
	 */
	private Uri createImageUri() {
		File dir = new File(AppPaths.IMAGE_DIR);
		if(!dir.exists()){
			dir.mkdirs();
		}
		photoFileName = String.valueOf(System.currentTimeMillis())+".PNG";
		return Uri.fromFile(new File(AppPaths.IMAGE_DIR + photoFileName));
	}

	/**
	 * Asks the platform media scanner to index the new camera file so other apps can list it.
	 */
	private void scanMediaFile(String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null,
				new MediaScanListener(this));
	}

	/**
	 * Shows the loading dialog only if one is not already up. Each call sends a single file under
	 * the form field "file" with no extra parameters, and restarts the client-side request timer.
	 */
	private void uploadImage() {
		if (!this.isLoading()) {
			showLoading("上传图片");
		}

		uploadTimedOut = false;
		startRequestTimer();// 启动请求计时
		
		ArrayList<String> filePath = new ArrayList<String>();
		filePath.add(imagePath);
		
		HashMap<String, String> params = new HashMap<String, String>();

		uploader.uploadFiles(filePath, "file", "https://www.upload.example/api/index.php/pic_upload", params);
	}

	@Override
	public void onUploadTimeout() {
		uploadTimedOut = true;
		CommonUtils.showErrorMessage(context, "网络连接超时，请再试一次！");
	}

	/**
	 * Progress goes to the handler as what 5, with the value in arg1.
	 */
	@Override
	public void onUploadProgress(int progressValue) {
		Message msg = Message.obtain();
		msg.what = 5;
		msg.arg1 = progressValue;

		handler.sendMessage(msg);
	}

	/**
	 * The timer is cancelled and the loading dialog closed before the result is passed on as what
	 * 2, with the status in arg1 and the response text in obj.
	 */
	@Override
	public void onUploadSuccess(int statusCode, String jsonText) {
		cancelRequestTimer();// 取消客户端超时计时器
		dismissLoading();

		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = statusCode;
		msg.obj = jsonText;

		handler.sendMessage(msg);
	}

	/**
	 * Failure goes to the handler as what 4, with the status code in arg1.
	 */
	@Override
	public void onUploadFailed(int statusCode) {
		Message msg = Message.obtain();
		msg.what = 4;
		msg.arg1 = statusCode;

		handler.sendMessage(msg);
	}

	/**
	 * EXTRA_OUTPUT makes the camera write its image to the file from createImageUri. Request code
	 * 1 is what onActivityResult matches on.
	 */
	public void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
		startActivityForResult(intent, 1);
	}

	

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.student_photo:
			// Opens the animated camera/picker choice popup from the bottom of the screen.
			isHoldingPhoto = false;
			Animation animation = AnimationUtils.loadAnimation(context,	R.anim.popup_show);
			pickPopupLayout.startAnimation(animation);
			pickPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			break;
			
		case R.id.holding_photo:
			// Opens the full-screen preview popup rather than the pick popup.
			isHoldingPhoto = true;
			photoPopup.showAtLocation(rootView, Gravity.FILL, 0, 0);
			break;
			
		case R.id.submit_button:
			// The student-card photo path is checked first, so its message wins when both paths
			// are empty.
			if(studentPhotoPath==null || studentPhotoPath.equals("")){
				CommonUtils.showMessage(context, "请上传学生证照片");
			}
			else if(holdingPhotoPath==null || holdingPhotoPath.equals("")){
				CommonUtils.showMessage(context, "请上传本人手持学生证照片");
			}
			else{
				intent.putExtra("name", studentName);
				intent.putExtra("sex", studentSex);
				intent.putExtra("id", studentId);
				intent.putExtra("schoolid", schoolId);
				intent.putExtra("zhuanye", major);
				intent.putExtra("time", enrollTime);
				intent.putExtra("graduation_date", graduationDate);
				intent.putExtra("email", studentEmail);
				intent.putExtra("address", studentAddress);
				intent.putExtra("homeaddress", homeAddress);
				intent.putExtra("schoolconas", schoolContactsJson);
				intent.putExtra("homeconas", relativeContactsJson);
				// The image paths are added under "xueshengImg" and "xueshengShouImg", alongside
				// all extras received from the previous step.
				intent.putExtra("xueshengImg", studentPhotoPath);
				intent.putExtra("xueshengShouImg", holdingPhotoPath);
				intent.setClass(context, CreditCertification4Activity.class);
				startActivity(intent);
			}
			break;
			
		default:
			break;
		}
	}
}
