package com.jalmetor.momagiclamp.activity.registe;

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
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity.TimeFinshListener;
import com.jalmetor.momagiclamp.activity.other.MultiImageChooserActivity;
import com.jalmetor.momagiclamp.bean.ContactInfomationBaseBean;
import com.jalmetor.momagiclamp.bean.ContactInfomationBean;
import com.jalmetor.momagiclamp.bean.PhotoBaseBean;
import com.jalmetor.momagiclamp.bean.RegistVerify7BaseBean;
import com.jalmetor.momagiclamp.common.FileUtil;
import com.jalmetor.momagiclamp.common.FileUtils;
import com.jalmetor.momagiclamp.common.GetContactsInfo;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.network.UploadUtil;
import com.jalmetor.momagiclamp.network.UploadUtil.OnUploadProcessListener;
import com.jalmetor.momagiclamp.view.DialogFactory;
import com.jalmetor.momagiclamp.view.HackyImageViewAware;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.HeadBar.LeftButtonClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegistVerifyStep7Activity extends BaseActivity implements
		OnClickListener, TimeFinshListener {
	private DisplayMetrics dm;
	private PopupWindow pop = null;
	private PopupWindow pop1 = null;
	private Context mContext;
	private View parenView;
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<RegistVerify7BaseBean> mBaseBeanRequest;
	private DialogFactory mDialogFactory;// 提示对话框
	private GsonPostRequest<ContactInfomationBaseBean> mBaseBeanRequestContact;
	private Intent intent_album;
	private String shenfenzheng1 = "";
	private String shenfenzheng2 = "";
	private String shenfenzheng3 = "";
	private boolean issocketerro = false;

	private int screenWidth;
	private Button nextBtn;
	private int tag = 0;// 当前选择的身份证图片位置 1、2、3
	private LinearLayout ll_popup;

	private HeadBar mHeadBar;
	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageView3;
	private LinearLayout mLinearLayout1;
	private LinearLayout mLinearLayout2;
	private LinearLayout mLinearLayout3;
	private UploadUtil uploadUtil;// 上传图片封装类
	private final String TAG_VERIFY_STEP7 = "VERIFY_STEP7";
	private final String TAG_VERIFY_STEP7Contact = "VERIFY_STEP7Contact";
	private static String fileName;
	private String selectfilename;

	String type = "1";// 等于1 是加载数据 等于 2是提交数据给后台
	ArrayList<ContactInfomationBean> contactInfoList;

	// ---------------------------------------------------------------------------
	// 生命周期
	// ---------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parenView = getLayoutInflater().inflate(
				R.layout.activity_verify_step7, null);
		setContentView(parenView);
		mContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		setTimeFinshListener(this);
		uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(onUploadProcessListener); // 设置监听器监听上传状态
		addActivity();
		mDialogFactory = new DialogFactory(mContext);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		inintView();
		getInfo();
	}

	@SuppressWarnings("deprecation")
	private void inintView() {
		mHeadBar = (HeadBar) findViewById(R.id.rlayout_creditcertification4_headbar);
		mHeadBar
				.setOnLeftButtonClickListener(new LeftButtonClickListener() {
					@Override
					public void onLeftButtonClicked(Button leftButton) {
						Utils.hideInput(mContext);
						RegistVerifyStep7Activity.this.finish();
					}
				});

		mLinearLayout1 = (LinearLayout) findViewById(R.id.shenfenzheng1);
		LinearLayout.LayoutParams lp1 = new LayoutParams((screenWidth / 2 - Utils.dip2px(mContext,
				25)), (int) ((screenWidth / 2 - Utils.dip2px(mContext,
				25)) * 0.85514));
		lp1.setMargins(Utils.dip2px(mContext, 20), 0,
				Utils.dip2px(mContext, 5), 0);
		mLinearLayout1.setLayoutParams(lp1);

		mLinearLayout2 = (LinearLayout) findViewById(R.id.shenfenzheng2);
		LinearLayout.LayoutParams lp2 = new LayoutParams((screenWidth / 2 - Utils.dip2px(mContext,
				25)), (int) ((screenWidth / 2 - Utils.dip2px(mContext,
				25)) * 0.85514));
		lp2.setMargins(Utils.dip2px(mContext, 5), 0,
				Utils.dip2px(mContext, 20), 0);
		mLinearLayout2.setLayoutParams(lp2);

		mLinearLayout3 = (LinearLayout) findViewById(R.id.shenfenzheng3);
		LinearLayout.LayoutParams lp3 = new LayoutParams((screenWidth - Utils.dip2px(mContext,
				40)), (int) ((screenWidth - Utils.dip2px(mContext,
				40)) * 0.73947896));
		lp3.setMargins(Utils.dip2px(mContext, 20),
				Utils.dip2px(mContext, 20),
				Utils.dip2px(mContext, 20),
				0);
		mLinearLayout3.setLayoutParams(lp3);

		mImageView1 = (ImageView) findViewById(R.id.shenfenzhengimg1);
		mImageView1.setOnClickListener(this);
		mImageView2 = (ImageView) findViewById(R.id.shenfenzhengimg2);
		mImageView2.setOnClickListener(this);
		mImageView3 = (ImageView) findViewById(R.id.shenfenzhengimg3);
		mImageView3.setOnClickListener(this);

		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);

		// 显示示例文件上传文件
		pop = new PopupWindow(mContext);
		View popview = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.shenfenzheng_tip, null);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.MATCH_PARENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(false);
		pop.setOutsideTouchable(false);
		pop.setContentView(popview);

		ImageView cannelImg = (ImageView) popview.findViewById(R.id.cannel);
		cannelImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		ImageView shiliImg = (ImageView) popview.findViewById(R.id.litu);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) ((screenWidth - Utils.dip2px(mContext,
						20)) * 0.89473684));
		lp4.setMargins(Utils.dip2px(mContext, 10),
				Utils.dip2px(mContext, 20),
				Utils.dip2px(mContext, 10), 0);
		shiliImg.setLayoutParams(lp4);

		Button okBtn = (Button) popview.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.activity_translate_in));
				pop1.showAtLocation(parenView, Gravity.BOTTOM, 0, 0);
			}
		});
		// popwindow----图库
		pop1 = new PopupWindow(mContext);
		View popview1 = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) popview1.findViewById(R.id.ll_popup);
		pop1.setWidth(LayoutParams.MATCH_PARENT);
		pop1.setHeight(LayoutParams.WRAP_CONTENT);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
		pop1.setOutsideTouchable(true);
		pop1.setContentView(popview1);

		RelativeLayout parent = (RelativeLayout) popview1
				.findViewById(R.id.parent);
		Button bt1 = (Button) popview1.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popview1.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popview1.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop1.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
				pop1.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (intent_album == null)
					intent_album = new Intent(mContext,
							MultiImageChooserActivity.class);
				intent_album.putExtra("MaxSize", 1);
				startActivityForResult(intent_album,
						100);

				pop1.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop1.dismiss();
				ll_popup.clearAnimation();
			}
		});

	}

	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				getCameraTempFile());
		startActivityForResult(openCameraIntent,
				1);
	}

	private Uri getCameraTempFile() {
		File savedir = new File(FileUtils.SDPATH);
		if (!savedir.exists()) {
			savedir.mkdirs();
		}
		fileName = System.currentTimeMillis() + ".PNG";
		return Uri.fromFile(new File(FileUtils.SDPATH + fileName));
	}

	// ---------------------------------------------------------------------------
	// activity调转返回处理
	// ---------------------------------------------------------------------------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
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

		default:
			break;
		}
		switch (resultCode) {
		case 100:
			if(data != null) {
				ArrayList<String> files = data.getStringArrayListExtra("Files");
				selectfilename = files.get(0);
				toUploadFile();	
			}
			break;
		}
	}
	
	private void updateGallery(String filename) {
		MediaScannerConnection.scanFile(mContext, new String[] { filename }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
			}
		});

	}
	
	// ---------------------------------------------------------------------------
	// 点击事件
	// ---------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		Utils.hideInput(mContext);
		switch (v.getId()) {
		case R.id.next_btn:// 下一步
			type = "2";
			
			if (shenfenzheng1 == null || shenfenzheng1.equals("")) {
				Utils.showToast(mContext, "请上传身份证正面照片");
			} else if (shenfenzheng2 == null || shenfenzheng2.equals("")) {
				Utils.showToast(mContext, "请上传身份证背面照片");
			} else if (shenfenzheng3 == null || shenfenzheng3.equals("")) {
				Utils.showToast(mContext, "请上传本人手持身份证正面照片");
			} else {
				getInfo();// 提交数据
			}
			break;


		case R.id.shenfenzhengimg1:
			tag = 1;
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.activity_translate_in));
			pop1.showAtLocation(parenView, Gravity.BOTTOM, 0, 0);
			break;

		case R.id.shenfenzhengimg2:
			tag = 2;
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.activity_translate_in));
			pop1.showAtLocation(parenView, Gravity.BOTTOM, 0, 0);
			break;

		case R.id.shenfenzhengimg3:
			tag = 3;
			pop.showAtLocation(parenView, Gravity.FILL, 0, 0);
			break;

		}

	}


	// ---------------------------------------------------------------------------
	// 照片上传
	// ---------------------------------------------------------------------------
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (!issocketerro) {
					int responseCode = msg.arg1;
					if (responseCode == 1) {// 成功
						String result = msg.obj.toString();
						Gson gson = new Gson();
						PhotoBaseBean sMyMessage = gson.fromJson(result,
								new TypeToken<PhotoBaseBean>() {}.getType());
						if (sMyMessage.getResult() != null
								&& sMyMessage.getResult().equals("1")) {
							if (tag == 1) {
								shenfenzheng1 = sMyMessage.getData()
										.getPic_url_s();
								HackyImageViewAware aImageAware = new HackyImageViewAware(
										mImageView1, (screenWidth / 2 - Utils.dip2px(
												mContext, 45)), (int) ((screenWidth / 2 - Utils
												.dip2px(mContext, 25)) * 0.85514) - Utils
												.dip2px(mContext, 40));
								asyncLoadImageSmallList(aImageAware,
										("file://" + selectfilename));
							} else if (tag == 2) {
								shenfenzheng2 = sMyMessage.getData()
										.getPic_url_s();
								HackyImageViewAware aImageAware = new HackyImageViewAware(
										mImageView2, (screenWidth / 2 - Utils.dip2px(
												mContext, 45)), (int) ((screenWidth / 2 - Utils
												.dip2px(mContext, 25)) * 0.85514) - Utils
												.dip2px(mContext, 40));
								asyncLoadImageSmallList(aImageAware,
										("file://" + selectfilename));
							} else if (tag == 3) {
								shenfenzheng3 = sMyMessage.getData()
										.getPic_url_s();
								HackyImageViewAware aImageAware = new HackyImageViewAware(
										mImageView3, (screenWidth - Utils.dip2px(
												mContext, 60)), (int) ((screenWidth - Utils
												.dip2px(mContext, 40)) * 0.73947896) - Utils
												.dip2px(mContext, 40));
								asyncLoadImageSmallList(aImageAware,
										("file://" + selectfilename));
							}
						} else {
							Utils.toast(mContext, sMyMessage.getMsg());
						}
					} else {// 上传失败
						Utils.toast(mContext, "上传图片失败");
					}
				} else {
					return;
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	private OnUploadProcessListener onUploadProcessListener = new OnUploadProcessListener() {

		@Override
		public void onUploadProcess(int uploadSize) {
			Message msg = Message.obtain();
			msg.what = 5;
			msg.arg1 = uploadSize;
			handler.sendMessage(msg);
		}

		@Override
		public void onUploadDone(int responseCode, String message) {
			stopTime();
			stopProgressDialog();
			Message msg = Message.obtain();
			msg.what = 2;
			msg.arg1 = responseCode;
			msg.obj = message;
			handler.sendMessage(msg);
		}

		@Override
		public void initUpload(int fileSize) {
			Message msg = Message.obtain();
			msg.what = 4;
			msg.arg1 = fileSize;
			handler.sendMessage(msg);
		}
	};

	/**
	 * 批量上传文件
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
		uploadUtil.setOnUploadProcessListener(onUploadProcessListener); // 设置监听器监听上传状态
		uploadUtil.uploadFilePath(
				afiles,
				fileKey,
				"http://api.example/api_v2/index.php/pic_upload",
				params);
		
	}


	// ---------------------------------------------------------------------------
	// 网络请求
	// ---------------------------------------------------------------------------
	@Override
	public void onDestroy() {
		stopProgressDialog();
		pop.dismiss();
		pop1.dismiss();
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_VERIFY_STEP7);
			mVolleyQueue.cancelAll(TAG_VERIFY_STEP7Contact);
		}
		super.onDestroy();
	}

	@Override
	public void onTimeFinsh() {
		issocketerro = true;
		Utils.toast(mContext, "网络连接超时，请再试一次！");
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG_VERIFY_STEP7);
			mVolleyQueue.cancelAll(TAG_VERIFY_STEP7Contact);
		}
	}

	private void getInfo() {
		final String requestType = type;
		if (type != null) {
			if (type.equals("2")) {
				startProgressDialog("加载中");
			}
		}
		startTime();
		Class<RegistVerify7BaseBean> aRegistVerify7BaseBean = RegistVerify7BaseBean.class;
		NetWorkStub aNetWorkBuilder = new NetWorkBuilder();
		mBaseBeanRequest = new GsonPostRequest<RegistVerify7BaseBean>(
				"http://api.example/api_v2/index.php/customer_certification_n7",
				aRegistVerify7BaseBean, aNetWorkBuilder.getRegistVerify7(
						Utils.getUid(mContext),
						type,
						shenfenzheng1,
						shenfenzheng2,
						shenfenzheng3
						),
				new Response.Listener<RegistVerify7BaseBean>() {
					@Override
					public void onResponse(RegistVerify7BaseBean mSession) {
						stopTime();
						stopProgressDialog();
						try {
							if (mSession.getResult() != null
									&& !mSession.getResult().equals("")
									&& mSession.getResult().equals("1")) {
								if (requestType != null && requestType.equals("2")) {
									showDilogtwo("上传通讯录",
											"上传手机通讯录，完成认证。是否上传？", "否", "是");
								} else {// 1 是加载
									if (mSession.getData() != null) {
										if (mSession.getData()
												.getIdcardZ() != null) {
											shenfenzheng1 = mSession
													.getData()
													.getIdcardZ();
											HackyImageViewAware aImageAware = new HackyImageViewAware(
													mImageView1, screenWidth
															- Utils.dip2px(
																	mContext, 60),
															(int) ((screenWidth - Utils
																	.dip2px(mContext,
																			40)) * 0.73947896) - Utils
																	.dip2px(mContext,
																			40));
											asyncLoadImageSmallList(
													aImageAware,
													mSession.getData()
															.getIdcardZ());
										}
										if (mSession.getData()
												.getIdcardF() != null) {
											shenfenzheng2 = mSession
													.getData()
													.getIdcardF();
											HackyImageViewAware aImageAware = new HackyImageViewAware(
													mImageView2, screenWidth
															- Utils.dip2px(
																	mContext, 60),
															(int) ((screenWidth - Utils
																	.dip2px(mContext,
																			40)) * 0.73947896) - Utils
																	.dip2px(mContext,
																			40));
											asyncLoadImageSmallList(
													aImageAware,
													mSession.getData()
															.getIdcardF());
										}
										if (mSession.getData()
												.getIdcardPhoto() != null) {
											shenfenzheng3 = mSession
													.getData()
													.getIdcardPhoto();
											HackyImageViewAware aImageAware = new HackyImageViewAware(
													mImageView3, screenWidth
															- Utils.dip2px(
																	mContext, 60),
															(int) ((screenWidth - Utils
																	.dip2px(mContext,
																			40)) * 0.73947896) - Utils
																	.dip2px(mContext,
																			40));
											asyncLoadImageSmallList(
													aImageAware,
													mSession.getData()
															.getIdcardPhoto());
										}
									}
								}
							} else {
								if (type != null) {
									if (type.equals("2")) {
										Utils.showToast(mContext,
												mSession.getMsg());
									}
								}
							}
						} catch (Exception e) {
							if (type != null) {
								if (type.equals("2")) {
									Utils.showToast(mContext,
											"数据异常，请再试一次！");
								}
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopTime();
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						if (type != null) {
							if (type.equals("2")) {
								Utils.toast(mContext,
										aMyVolleyError.getError(error));
							}
						}
					}
				});
		mBaseBeanRequest.setTag(TAG_VERIFY_STEP7);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	private void getContactInfoListRequest() {
		startProgressDialog("加载中");
		contactInfoList = new ArrayList<ContactInfomationBean>();
		GetContactsInfo contactMap = new GetContactsInfo(mContext);
		contactInfoList = contactMap.getLocalContactInfomationBeans();
		Gson aGson = new Gson();
		String contact = aGson.toJson(contactInfoList);
		startTime();
		Class<ContactInfomationBaseBean> aMyMessagesBaseBean = ContactInfomationBaseBean.class;
		NetWorkStub aNetWorkBuilder = new NetWorkBuilder();
		mBaseBeanRequestContact = new GsonPostRequest<ContactInfomationBaseBean>(
				"http://api.example/api_v2/index.php/update_contact",
				aMyMessagesBaseBean,
				aNetWorkBuilder.getContactInfomation(Utils.getUid(mContext),
						contact),
				new Response.Listener<ContactInfomationBaseBean>() {
					@Override
					public void onResponse(ContactInfomationBaseBean mSession) {
						stopTime();
						stopProgressDialog();
						try {
							if (mSession.getResult() != null
									&& !mSession.getResult().equals("")
									&& mSession.getResult().equals("1")) {
								Intent mIntent = new Intent("TAG_VERIFY1");
								mContext.sendBroadcast(mIntent);
								Intent mIntent1 = new Intent("TAG_VERIFY2");
								mContext.sendBroadcast(mIntent1);
								Intent mIntent2 = new Intent("TAG_VERIFY3");
								mContext.sendBroadcast(mIntent2);
								Intent mIntent3 = new Intent("TAG_VERIFY4");
								mContext.sendBroadcast(mIntent3);
								Intent mIntent4 = new Intent("TAG_VERIFY5");
								mContext.sendBroadcast(mIntent4);
								Intent mIntent5 = new Intent("TAG_VERIFY6");
								mContext.sendBroadcast(mIntent5);
								Utils.showToast(mContext, "认证成功！");
								finish();
							} else {
								if (type != null) {
									if (type.equals("2")) {
										Utils.showToast(mContext,
												mSession.getMsg());
									}
								}
							}
						} catch (Exception e) {
							if (type != null) {
								if (type.equals("2")) {
									Utils.showToast(mContext,
											"数据异常，请再试一次！");
								}
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopTime();
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						if (type != null) {
							if (type.equals("2")) {
								Utils.toast(mContext,
										aMyVolleyError.getError(error));
							}
						}
					}
				});
		mBaseBeanRequestContact.setTag(TAG_VERIFY_STEP7Contact);
		mVolleyQueue.add(mBaseBeanRequestContact);

	}

	private void showDilogtwo(String actionStr, String msgStr,
			String btntextOne, String btnTextTwo) {
		mDialogFactory.createMakeSureDialog(actionStr, msgStr, btnTextTwo,
				btntextOne);
		mDialogFactory.okTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialogFactory.closeDialog();
				getContactInfoListRequest();
			}
		});
		mDialogFactory.noTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialogFactory.closeDialog();
			}
		});

	}

}
