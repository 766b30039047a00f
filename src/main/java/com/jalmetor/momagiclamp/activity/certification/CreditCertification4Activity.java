/*
 * Collects the last three photos of a multi-step certification form and submits the whole form.
 * The text fields and two earlier photo URLs arrive as Intent extras in onCreate. Tapping one of
 * three image slots sets type and opens a camera/album sheet; slot 3 shows an example sheet first.
 * The chosen file goes to toUploadFile, whose UploadUtil callbacks post messages to handler, and
 * on success handler stores the returned URL in the field matching type and previews the local
 * file. The header's right button posts every field in one request, and a BaseActivity timer
 * guards both the upload and the submission, with onTimeFinsh setting issocketerro so a late
 * upload result is dropped.
 */
package com.jalmetor.momagiclamp.activity.certification;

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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.other.MultiImageChooserActivity;
import com.jalmetor.momagiclamp.bean.BaseBean;
import com.jalmetor.momagiclamp.bean.PhotoBaseBean;
import com.jalmetor.momagiclamp.common.FileUtil;
import com.jalmetor.momagiclamp.common.FileUtils;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.network.UploadUtil;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;
import com.jalmetor.momagiclamp.view.HeadBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TimeFinshListener and registers itself in onCreate, so the timer started by
 * startTime() reports a timeout through onTimeFinsh.
 */
public class CreditCertification4Activity extends BaseActivity implements
		View.OnClickListener, BaseActivity.TimeFinshListener {

	private Context mContext;
	private HeadBar mHeadBar;
	private LinearLayout mLinearLayout1, mLinearLayout2, mLinearLayout3;
	private ImageView mImageView1, mImageView2, mImageView3;
	/**
	 * pop is the full-screen example sheet shown only for the third slot; pop1 is the bottom
	 * camera/album sheet shared by all three slots.
	 */
	private PopupWindow pop = null;
	private PopupWindow pop1 = null;
	private LinearLayout ll_popup;
	private RequestQueue mVolleyQueue;
	private DisplayMetrics dm;
	private int screenWidth;
	private View parenView;
	private Intent intent_album;
	

	/**
	 * Set true on timeout and reset to false at the start of each upload; while it is true,
	 * handler discards upload results.
	 */
	private boolean issocketerro = false;

	private GsonPostRequest<BaseBean> mBaseBeanRequest;
	// 姓名,性别，身份证号；学校和专业；入学时间，学生证发证日期；邮箱，学校地址，家庭地址，学校联系方式，
	// 家庭联系方式；学生正面照；学生手持证件照；
	// 身份证正面照；身份证反面照；手持身份证照
	private String name = "";
	private String sex = "";
	private String id = "";
	private String schoolid = "";
	private String zhuanye = "";
	private String time = "";
	private String email = "";
	private String graduation_date = "";
	private String address = "";
	private String homeaddress = "";
	private String schoolconas = "";
	private String homeconas = "";
	private String xueshengzheng1 = "";
	private String xueshengzheng2 = "";
	private String shenfenzheng1 = "";
	private String shenfenzheng2 = "";
	private String shenfenzheng3 = "";

	/**
	 * Static; holds the name of the last camera target file, written by getCameraTempFile before
	 * the camera starts and read back in onActivityResult to find the photo.
	 */
	private static String fileName;

	private UploadUtil uploadUtil;
	/**
	 * Slot (1 to 3) that the next successful upload result is written to; it is read only when the
	 * result arrives, so the slot tapped last receives it.
	 */
	private int type = 0;
	private String selectfilename;
	private final String TAG_SHENQING4REQUEST = "SHENQING4REQUEST";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parenView = getLayoutInflater().inflate(
				R.layout.activity_creditcertification4, null);
		setContentView(parenView);
		mContext = CreditCertification4Activity.this;
		// getStringExtra returns null for a missing key, so these fields can end up null rather
		// than the "" they were declared with.
		name = getIntent().getStringExtra("name");
		sex = getIntent().getStringExtra("sex");
		id = getIntent().getStringExtra("id");
		schoolid = getIntent().getStringExtra("schoolid");
		zhuanye = getIntent().getStringExtra("zhuanye");
		time = getIntent().getStringExtra("time");
		graduation_date = getIntent().getStringExtra("graduation_date");
		email = getIntent().getStringExtra("email");
		address = getIntent().getStringExtra("address");
		homeaddress = getIntent().getStringExtra("homeaddress");
		schoolconas = getIntent().getStringExtra("schoolconas");
		homeconas = getIntent().getStringExtra("homeconas");
		xueshengzheng1 = getIntent().getStringExtra("xueshengImg");
		xueshengzheng2 = getIntent().getStringExtra("xueshengShouImg");

		mVolleyQueue = MyVolley.getRequestQueue();
		setTimeFinshListener(this);
		uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(onUploadProcessListener);
		addActivity();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// screenWidth drives every slot size below and the preview sizes computed in handler.
		screenWidth = dm.widthPixels;
		inintView();
	}

	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_creditcertification4_headbar);
		mHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			@Override
			public void onLeftButtonClicked(Button left) {
				finish();
			}
		});
		mHeadBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener() {

			@Override
			public void onRightButtonClicked(Button right) {
				todoTijiao();
			}
		});

		mLinearLayout1 = (LinearLayout) findViewById(R.id.shenfenzheng1);
		// Two slots share a row, each half the screen minus 25dp wide, with height = width *
		// 0.85514. Example: with screenWidth 1080 and dip2px(25) giving 75, width is 465 and
		// height is (int)(465 * 0.85514) = 397. The margins 20+5 and 5+20 add to 50dp, which fills
		// the row exactly.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(screenWidth / 2
				- Utils.dip2px(mContext, 25), (int) ((screenWidth / 2 - Utils
				.dip2px(mContext, 25)) * 0.85514));
		lp1.setMargins(Utils.dip2px(mContext, 20), 0, Utils.dip2px(mContext, 5),
				0);
		mLinearLayout1.setLayoutParams(lp1);

		mLinearLayout2 = (LinearLayout) findViewById(R.id.shenfenzheng2);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(screenWidth / 2
				- Utils.dip2px(mContext, 25), (int) ((screenWidth / 2 - Utils
				.dip2px(mContext, 25)) * 0.85514));
		lp2.setMargins(Utils.dip2px(mContext, 5), 0,
				Utils.dip2px(mContext, 20), 0);
		mLinearLayout2.setLayoutParams(lp2);

		mLinearLayout3 = (LinearLayout) findViewById(R.id.shenfenzheng3);
		// The third slot spans the full width minus 20dp margins on each side, and its height uses
		// its own fixed ratio.
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(screenWidth
				- Utils.dip2px(mContext, 40),
				(int) ((screenWidth - Utils.dip2px(mContext, 40)) * 0.73947896));
		lp3.setMargins(Utils.dip2px(mContext, 20), Utils.dip2px(mContext, 20),
				Utils.dip2px(mContext, 20), 0);
		mLinearLayout3.setLayoutParams(lp3);

		// 身份证照片
		mImageView1 = (ImageView) findViewById(R.id.shenfenzhengimg1);
		mImageView1.setOnClickListener(this);
		mImageView2 = (ImageView) findViewById(R.id.shenfenzhengimg2);
		mImageView2.setOnClickListener(this);
		mImageView3 = (ImageView) findViewById(R.id.shenfenzhengimg3);
		mImageView3.setOnClickListener(this);

		// The example sheet is neither focusable nor outside-touchable, so only its cancel and OK
		// buttons close it.
		pop = new PopupWindow(mContext);
		View popview = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.shenfenzheng_tip, null);
		pop.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		pop.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(false);
		pop.setOutsideTouchable(false);
		pop.setContentView(popview);

		ImageView cannelImg = (ImageView) popview.findViewById(R.id.cannel);
		cannelImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		ImageView shiliImg = (ImageView) popview.findViewById(R.id.litu);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) ((screenWidth - Utils
						.dip2px(mContext, 20)) * 0.89473684));
		lp4.setMargins(Utils.dip2px(mContext, 10),
				Utils.dip2px(mContext, 20), Utils.dip2px(mContext, 10), 0);
		shiliImg.setLayoutParams(lp4);
		
		Button okBtn = (Button) popview.findViewById(R.id.ok_btn);
		// OK closes the example and opens the chooser, so after the example, slot 3 follows the
		// same path as slots 1 and 2.
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.activity_translate_in));
				pop1.showAtLocation(parenView, Gravity.BOTTOM, 0, 0);
			}
		});

		// Focusable and outside-touchable, so a tap outside or the back key dismisses it; a tap on
		// its parent background does the same.
		pop1 = new PopupWindow(mContext);

		View popview1 = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) popview1.findViewById(R.id.ll_popup);

		pop1.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		pop1.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
		pop1.setOutsideTouchable(true);
		pop1.setContentView(popview1);

		RelativeLayout parent = (RelativeLayout) popview1
				.findViewById(R.id.parent);
		Button bt1 = (Button) popview1
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popview1
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popview1
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pop1.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				photo();
				pop1.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Reuses one Intent. MaxSize 1 limits the chooser to a single image, and the pick is
		// handled in onActivityResult by result code 100.
		bt2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (intent_album == null) {
					intent_album = new Intent(mContext,
							MultiImageChooserActivity.class);
				}
				intent_album.putExtra("MaxSize", 1);
				startActivityForResult(intent_album, 100);
				pop1.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pop1.dismiss();
				ll_popup.clearAnimation();
			}
		});

	}

	/**
	 * Starts the dialog and timer before queuing, and both listeners stop them. Only result "1"
	 * counts as success; any other value, including null or empty, shows the server's msg. The tag
	 * lets onTimeFinsh and onDestroy cancel this request.
	 */
	private void todoTijiao() {
		startProgressDialog("提交中");
		startTime();
		Class<BaseBean> beanClass = BaseBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<BaseBean>(
				"http://www.api-service.example/api_v2/index.php/certification",
				beanClass,
				stub.getRenzhengBuilder(Utils.getUid(mContext), name, sex, id,
						schoolid, zhuanye, time, email, graduation_date,
						address, homeaddress, schoolconas, homeconas,
						xueshengzheng1, xueshengzheng2, shenfenzheng1,
						shenfenzheng2, shenfenzheng3),
				new Response.Listener<BaseBean>() {
					@Override
					public void onResponse(BaseBean response) {
						stopTime();
						stopProgressDialog();
						// Any exception while reading the response, such as a null response
						// object, becomes a generic retry toast.
						try {
							if (response.getResult() != null
									&& !response.getResult().equals("")) {
								if (response.getResult().equals("1")) {
									Utils.toast(mContext, "提交审核成功,请等待结果！");
									allFinish();
								} else {
									Utils.toast(mContext, response.getMsg());
								}
							} else {
								Utils.toast(mContext, response.getMsg());
							}
						} catch (Exception e) {
							Utils.toast(mContext, "数据异常，请再试一次!");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						stopTime();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(mContext,
								aMyVolleyError.getError(error));
					}
				});
		mBaseBeanRequest.setTag(TAG_SHENQING4REQUEST);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	/**
	 * The camera writes to the file given as EXTRA_OUTPUT, and request code 1 routes the result to
	 * case 1 in onActivityResult.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(openCameraIntent, 1);
	}

	/**
	 * Creates the directory if needed and names the file <current millis>.PNG. The name is kept in
	 * fileName because the camera result carries no path.
	 */
	private Uri getCameraTempFile() {
		File savedir = new File(FileUtils.SDPATH);
		if (!savedir.exists()) {
			savedir.mkdirs();
		}

		String timeStamp = System.currentTimeMillis() + "";
		String filename = timeStamp + ".PNG";
		fileName = filename;
		File mediaFile = new File(FileUtils.SDPATH + filename);
		return Uri.fromFile(mediaFile);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the camera, success is judged by whether the file exists, not by resultCode; if
		// there is no file, the method returns before the album check.
		switch (requestCode) {
		case 1:
			
			File file = new File(FileUtils.SDPATH + fileName);
			if (file.exists()) {
				updateGallery(FileUtils.SDPATH + fileName);
				FileUtil.name_index = 0;
				selectfilename = FileUtils.SDPATH + fileName;
				toUploadFile();
			} else {
				return;
			}
			break;
		}
		// The album branch keys on resultCode 100 regardless of requestCode and takes only the
		// first path, matching MaxSize 1.
		switch (resultCode) {
		case 100:
			if (data != null) {
				List<String> files = data
						.getStringArrayListExtra("Files");
				selectfilename = files.get(0);
				toUploadFile();
			}
			break;
		}

	}

	/**
	 * Asks the media scanner to index the new camera file so it shows in the gallery; the
	 * completion callback does nothing.
	 */
	private void updateGallery(String filename)// filename是我们的文件全名
	{
		MediaScannerConnection.scanFile(mContext,
				new String[] { filename }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Slots 1 and 2 go straight to the chooser, while slot 3 shows the example sheet first;
		// type is set before any sheet appears.
		case R.id.shenfenzhengimg1:
			type = 1;
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.activity_translate_in));
			pop1.showAtLocation(parenView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.shenfenzhengimg2:
			type = 2;
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.activity_translate_in));
			pop1.showAtLocation(parenView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.shenfenzhengimg3:
			type = 3;
			pop.showAtLocation(parenView, Gravity.FILL, 0, 0);
			break;
		}
	}

	
	
	/**
	 * Converts upload callbacks into handler messages: 4 carries the file size, 5 the progress and
	 * 2 the final code and body. Only 2 is acted on; the others just reach super.handleMessage.
	 */
	private UploadUtil.OnUploadProcessListener onUploadProcessListener = new UploadUtil.OnUploadProcessListener() {
		@Override
		public void onUploadProcess(int uploadSize) {
			Message msg = Message.obtain();
			msg.what = 5;
			msg.arg1 = uploadSize;
			handler.sendMessage(msg);
		}

		@Override
		public void initUpload(int fileSize) {
			Message msg = Message.obtain();
			msg.what = 4;
			msg.arg1 = fileSize;
			handler.sendMessage(msg);
		}

		@Override
		public void onUploadDone(int responseCode, String message) {
			// The timer and dialog are stopped here, before the message is queued, so a completed
			// upload no longer counts toward the timeout.
			stopTime();
			stopProgressDialog();
			Message msg = Message.obtain();
			msg.what = 2;
			msg.arg1 = responseCode;
			msg.obj = message;
			handler.sendMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// A timed-out result is dropped by returning early, which also skips
				// super.handleMessage.
				if (!issocketerro) {
					// arg1 is the upload's response code; only 1 goes on to parsing, and anything
					// else shows a failure toast.
					if (msg.arg1 == 1) {
						String result = msg.obj.toString();
						Gson gson = new Gson();
						// The body is parsed as PhotoBaseBean; on result "1" the server's
						// getPic_url_s value is saved for submission, while the preview shows the
						// local file.
						PhotoBaseBean sMyMessage = gson.fromJson(result,
								new TypeToken<PhotoBaseBean>() {
								}.getType());
						if (sMyMessage.getResult() != null && sMyMessage.getResult().equals("1")) {
							if (type == 1) {
								shenfenzheng1 = sMyMessage.getData()
										.getPic_url_s();
								// The preview is the slot size minus 20dp in width and 40dp in
								// height. With the same example, and 45dp and 40dp giving 135 and
								// 120: width 540 - 135 = 405, height 397 - 120 = 277.
								HackyImageViewAware aImageAware = new HackyImageViewAware(
										mImageView1, screenWidth / 2
												- Utils.dip2px(mContext, 45),
										(int) ((screenWidth / 2 - Utils
												.dip2px(mContext, 25)) * 0.85514)
												- Utils.dip2px(mContext, 40));
								asyncLoadImageSmallList(aImageAware,
										"file://" + selectfilename);
							} else if (type == 2) {
								shenfenzheng2 = sMyMessage.getData()
										.getPic_url_s();
								HackyImageViewAware aImageAware = new HackyImageViewAware(
										mImageView2, screenWidth / 2
												- Utils.dip2px(mContext, 45),
										(int) ((screenWidth / 2 - Utils
												.dip2px(mContext, 25)) * 0.85514)
												- Utils.dip2px(mContext, 40));
								asyncLoadImageSmallList(aImageAware,
										"file://" + selectfilename);
							} else if (type == 3) {
								shenfenzheng3 = sMyMessage.getData()
										.getPic_url_s();
								// For slot 3, the preview width is the screen minus 60dp (the slot
								// width minus 20dp), and the height is the slot height minus 40dp.
								HackyImageViewAware aImageAware = new HackyImageViewAware(
										mImageView3, screenWidth
												- Utils.dip2px(mContext, 60),
										(int) ((screenWidth - Utils.dip2px(
												mContext, 40)) * 0.73947896)
												- Utils.dip2px(mContext, 40));
								asyncLoadImageSmallList(aImageAware,
										"file://" + selectfilename);
							}
						}else {
							Utils.toast(mContext, sMyMessage.getMsg());
						}

					} else {

						Utils.toast(mContext, "上传图片失败");
					}
				} else {
					// 已超时，忽略上传结果
					return;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows the dialog only if it is not already up. The flag is reset before startTime so a new
	 * upload is not treated as timed out. It sends one file under form key "file" with no extra
	 * params.
	 */
	private void toUploadFile() {
		if (!IsShow()) {
			startProgressDialog("上传图片");
		}
		issocketerro = false;
		startTime();
		ArrayList<String> afiles = new ArrayList<String>();
		afiles.add(selectfilename);
		String fileKey = "file";
		Map<String, String> params = new HashMap<String, String>();
		uploadUtil.setOnUploadProcessListener(onUploadProcessListener);
		uploadUtil.uploadFilePath(afiles, fileKey,
				"http://www.api-service.example/api_v2/index.php/pic_upload", params);
	}

	/**
	 * Cancels the submission, detaches the upload listener and clears queued handler messages so
	 * late upload results do not reach this activity's views.
	 */
	@Override
	public void onDestroy() {
		stopProgressDialog();
		pop.dismiss();
		pop1.dismiss();
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_SHENQING4REQUEST);
		}
		if (uploadUtil != null) {
			uploadUtil.setOnUploadProcessListener(null);
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		issocketerro = true;
		Utils.toast(mContext, "网络连接超时，请再试一次！");
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_SHENQING4REQUEST);
		}
	}
}
